/*
 * Spawns entities in the StandInLauncher server's overworld and damages them through real hurt
 * calls, so the expected numbers show how the combat attributes and the CombatHealthEntity hooks
 * reshape health loss. Zombies carry the attribute cases. The nested Boss implements
 * CombatHealthEntity with toggles that the tests flip between health changes.
 */
package com.vellevo.library.combat;

import static com.vellevo.library.combat.VelleVoCombatAttributes.ARMOR_PENETRATION;
import static com.vellevo.library.combat.VelleVoCombatAttributes.FIRE_RESISTANCE;
import static com.vellevo.library.combat.VelleVoCombatAttributes.MAGIC_RESISTANCE;
import static com.vellevo.library.combat.VelleVoCombatAttributes.RESISTANCE;
import static com.vellevo.library.combat.VelleVoCombatAttributes.VOID_RESISTANCE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.fml.loading.StandInLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CombatMixinTest {
    private static ServerLevel level;

    @BeforeAll
    static void start() {
        StandInLauncher.start();
        level = StandInLauncher.server().m_129783_();
    }

    @Test
    void resistanceAttributeHalvesTheDamageTakenThroughTheMixin() {
        // For an 8-point hit, RESISTANCE 1.0 leaves the full 8 and 1.5 halves it to 4, so only
        // values above 1 reduce damage.
        assertEquals(8.0F, lossWith(RESISTANCE.get(), 1.0D, DamageTypes.f_268515_));
        assertEquals(4.0F, lossWith(RESISTANCE.get(), 1.5D, DamageTypes.f_268515_));
    }

    @Test
    void typedResistanceFollowsTheDamageTagsAndGeneralResistanceSkipsBypassingDamage() {
        // General RESISTANCE at 2.0 removes all of an f_268731_ hit but none of an f_268724_ hit,
        // which VOID_RESISTANCE halves instead; FIRE_RESISTANCE leaves f_268731_ untouched while
        // MAGIC_RESISTANCE halves it.
        assertEquals(8.0F, lossWith(RESISTANCE.get(), 2.0D, DamageTypes.f_268724_));
        assertEquals(0.0F, lossWith(RESISTANCE.get(), 2.0D, DamageTypes.f_268731_));
        assertEquals(4.0F, lossWith(VOID_RESISTANCE.get(), 1.5D, DamageTypes.f_268724_));
        assertEquals(4.0F, lossWith(MAGIC_RESISTANCE.get(), 1.5D, DamageTypes.f_268731_));
        assertEquals(8.0F, lossWith(FIRE_RESISTANCE.get(), 2.0D, DamageTypes.f_268731_));
    }

    @Test
    void armorPenetrationLowersTheTargetsArmorClampedToZeroAndOne() {
        // Penetration 2.0 lets the full 10 through and 1.0 lets less through; 0.0 matches 1.0, so
        // values below 1 act like 1.
        float full = attackedLoss(2.0D);
        float none = attackedLoss(1.0D);
        assertEquals(10.0F, full, 1.0E-4F);
        assertTrue(none < full);
        assertEquals(none, attackedLoss(0.0D), 1.0E-4F);
    }

    @Test
    void combatHealthEntityLossIsCappedThenBlockedForItsInvulnerabilityTicks() {
        Boss boss = boss();
        DamageSource generic = source(DamageTypes.f_268515_, null);
        // The first 8-point hit is capped to 5 (20 → 15). The 12-point hit straight after lands
        // inside the 10 invulnerability ticks and changes nothing. After ten server ticks the next
        // 8 is capped again (15 → 10).
        assertTrue(boss.m_6469_(generic, 8.0F));
        assertEquals(15.0F, boss.m_21223_());
        boss.m_6469_(generic, 12.0F);
        assertEquals(15.0F, boss.m_21223_());
        for (int tick = 0; tick < 10; tick++) StandInLauncher.runTick();
        boss.m_6469_(generic, 8.0F);
        assertEquals(10.0F, boss.m_21223_());
    }

    @Test
    void healthLockAbsorbHandleAndRestoreScopesShapeTheHealthChange() {
        Boss boss = boss();
        // bypass stays on while each toggle is tried alone: the lock keeps 20 against m_21153_(0),
        // absorbHalf turns the 4-point drop to 16 into 2 (18), and handle swallows the change to
        // 10.
        boss.bypass = true;
        boss.locked = true;
        boss.m_21153_(0.0F);
        assertEquals(20.0F, boss.m_21223_());
        boss.locked = false;
        boss.absorbHalf = true;
        boss.m_21153_(16.0F);
        assertEquals(18.0F, boss.m_21223_());
        boss.absorbHalf = false;
        boss.handle = true;
        boss.m_21153_(10.0F);
        assertEquals(18.0F, boss.m_21223_());
        // Inside a beginRestore/endRestore pair the value 1 lands as given; an endRestore with no
        // open scope throws IllegalStateException.
        boss.protection.beginRestore();
        boss.m_21153_(1.0F);
        boss.protection.endRestore();
        assertEquals(1.0F, boss.m_21223_());
        assertThrows(IllegalStateException.class, boss.protection::endRestore);
    }

    /**
     * Each case uses a fresh zombie, so the loss is its maximum health minus what remains after
     * one 8-point hit; the attribute is set through m_22100_ on the target's own instance.
     */
    private float lossWith(Attribute attribute, double value, ResourceKey<DamageType> type) {
        LivingEntity target = zombie();
        target.m_21051_(attribute).m_22100_(value);
        target.m_6469_(source(type, null), 8.0F);
        return target.m_21233_() - target.m_21223_();
    }

    private float attackedLoss(double penetration) {
        LivingEntity attacker = zombie();
        attacker.m_21051_(ARMOR_PENETRATION.get()).m_22100_(penetration);
        LivingEntity target = zombie();
        target.m_6469_(source(DamageTypes.f_268566_, attacker), 10.0F);
        // Each target's m_21230_ is checked to be 2, so every penetration case starts from the
        // same value.
        assertEquals(2, target.m_21230_());
        return target.m_21233_() - target.m_21223_();
    }

    /**
     * Builds the source from the level's registry entry for the damage type; attacker may be null
     * for damage with no attacker.
     */
    private static DamageSource source(ResourceKey<DamageType> type, Entity attacker) {
        return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(type), attacker);
    }

    private static LivingEntity zombie() {
        LivingEntity zombie = EntityType.f_20501_.m_20615_(level);
        level.m_7967_(zombie);
        return zombie;
    }

    /**
     * The Boss constructor reads the static level, so boss() only works after start() has run.
     */
    private static Boss boss() {
        Boss boss = new Boss();
        level.m_7967_(boss);
        return boss;
    }

    /** A boss mod's entity: health loss capped at 5, 10 ticks of hit invulnerability. */
    static final class Boss extends Mob implements CombatHealthEntity {
        final CombatHealthProtection protection = new CombatHealthProtection();
        boolean bypass, locked, absorbHalf, handle;

        Boss() {
            super(EntityType.f_20501_, level);
            protection.enable();
        }

        @Override public CombatHealthProtection combatHealthProtection() { return protection; }
        @Override public double combatDamageCap() { return 5.0D; }
        @Override public int combatHitInvulnerabilityTicks() { return 10; }
        @Override public boolean combatHealthLocked() { return locked; }
        @Override public boolean bypassCombatHitImmunity() { return bypass; }
        @Override public float absorbCombatHealthLoss(float loss) { return absorbHalf ? loss / 2.0F : loss; }

        @Override public boolean handleCombatHealthLoss(float loss) { return handle; }

        @Override
        public void m_8119_() {
            super.m_8119_();
            protection.tick();
        }
    }
}
