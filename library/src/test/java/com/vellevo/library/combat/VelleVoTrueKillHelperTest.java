/*
 * Launches the StandInLauncher server with SlashBlade and adds two global listeners. One cancels
 * LivingDeathEvent for entities in SPARED and sets spared players to 1 health; the other cancels
 * TrueKillAttemptEvent for the player named "Guarded". The tests check that the true-kill source
 * and player helpers get past those cancels and other death protections, while ordinary damage and
 * cancelled attempts do not.
 */
package com.vellevo.library.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vellevo.library.event.TrueKillAttemptEvent;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import mods.flammpfeil.slashblade.capability.mobeffect.CapabilityMobEffect;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.fml.loading.StandInLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class VelleVoTrueKillHelperTest {
    /** Entities whose death another mod cancels (healing players). */
    private static final Set<Object> SPARED = new HashSet<>();
    private static MinecraftServer server;
    private static ServerLevel level;

    @BeforeAll
    static void start() {
        StandInLauncher.start("slashblade");
        server = StandInLauncher.server();
        level = server.m_129783_();
        MinecraftForge.EVENT_BUS.addListener((LivingDeathEvent event) -> {
            if (!SPARED.contains(event.getEntity())) return;
            event.setCanceled(true);
            if (event.getEntity() instanceof ServerPlayer player) player.m_21153_(1.0F);
        });
        MinecraftForge.EVENT_BUS.addListener((TrueKillAttemptEvent event) -> {
            // The match is by m_6302_, so any player created with that name has its attempts
            // cancelled.
            if (event.player().m_6302_().equals("Guarded")) event.setCanceled(true);
        });
    }

    @Test
    void trueKillKillsAMobThroughACancelledDeathATotemAndSlashBladeUntouchable() {
        Mob mob = sparedMob();
        mob.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42747_));
        // Sets the SlashBlade untouchable timeout 100 ticks past the current game time.
        mob.getCapability(CapabilityMobEffect.MOB_EFFECT)
                .ifPresent(state -> state.setUntouchableTimeOut(Optional.of(level.m_46467_() + 100L)));
        // The hit counts and the mob ends dead despite the death cancel, the held f_42747_ stack
        // and the untouchable timeout; the stack is still in the main hand afterwards, so it was
        // not used up.
        assertTrue(mob.m_6469_(VelleVoTrueKillHelper.source(level), 100.0F));
        assertTrue(mob.isDeadFlag());
        assertTrue(mob.m_21205_().m_150930_(Items.f_42747_));
    }

    @Test
    void anOrdinarySourceLeavesTheCancelInForce() {
        Mob mob = sparedMob();
        // The same 100-point hit from a generic source still returns true, but the cancel keeps
        // the mob alive.
        assertTrue(mob.m_6469_(generic(), 100.0F));
        assertFalse(mob.isDeadFlag());
    }

    @Test
    void trueKillPlayerKillsWithTheSanitizedReasonAndClearsBeneficialEffects() {
        ServerPlayer player = server.addPlayer("Victim");
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200));
        // The reason "Boss Slam" is lowercased and its space becomes an underscore before it is
        // appended to the death-message key as boss_slam.
        assertTrue(VelleVoTrueKillHelper.trueKillPlayer(player, 1000.0F, "Boss Slam"));
        assertTrue(player.m_21224_());
        // Only f_19605_ is stripped; f_19614_ survives the kill, which is how the test tells
        // beneficial effects from the rest.
        assertFalse(player.m_21023_(MobEffects.f_19605_));
        assertTrue(player.m_21023_(MobEffects.f_19614_));
        MutableComponent message = lastBroadcast();
        assertEquals("death.attack.star_fantasy_library.true_kill.boss_slam", message.getKey());
        assertEquals("Victim\u6b7b\u4e86", message.getString());
    }

    @Test
    void aCancelledAttemptLeavesThePlayerAlive() {
        ServerPlayer player = server.addPlayer("Guarded");
        assertFalse(VelleVoTrueKillHelper.trueKillPlayer(player, 1000.0F, null));
        // A cancelled attempt returns false with health still at 20, and trueKillPlayerWithSource
        // refuses a generic source with IllegalArgumentException.
        assertEquals(20.0F, player.m_21223_());
        assertThrows(IllegalArgumentException.class,
                () -> VelleVoTrueKillHelper.trueKillPlayerWithSource(player, 1.0F, generic()));
    }

    @Test
    void aPlayerKeptAliveIsRecoveredAtSpawnWithFullHealthAndOneDeath() {
        ServerPlayer player = server.addPlayer("Spared");
        SPARED.add(player);
        // The player stands at (40.5, 64, 40.5) with food at 3 and a zombie two blocks away
        // targeting it, so each recovery step checked below has something to undo.
        player.m_7678_(40.5D, 64.0D, 40.5D, 0.0F, 0.0F);
        Mob mob = EntityType.f_20501_.m_20615_(level);
        mob.m_7678_(42.5D, 64.0D, 40.5D, 0.0F, 0.0F);
        level.m_7967_(mob);
        mob.m_6710_(player);
        player.m_36324_().m_38705_(3);

        // With the death cancelled the call still returns true. The player ends within one block
        // of the level's m_220360_ position with 20 health, food 20, f_8921_ 60 and one recorded
        // death, and the zombie's target is cleared.
        assertTrue(VelleVoTrueKillHelper.trueKillPlayer(player, 1000.0F, ""));
        assertTrue(player.m_20182_().m_82557_(Vec3.m_82539_(level.m_220360_())) < 1.0D);
        assertEquals(20.0F, player.m_21223_());
        assertEquals(20, player.m_36324_().m_38702_());
        assertEquals(60, player.f_8921_);
        assertEquals(1, player.m_8951_().m_13015_(Stats.f_12988_.m_12902_(Stats.f_12935_)));
        assertNull(mob.m_5448_());
        // An empty reason yields the base key with no suffix.
        assertEquals("death.attack.star_fantasy_library.true_kill", lastBroadcast().getKey());
        assertEquals("Spared was executed", lastBroadcast().getString());
    }

    private static Mob sparedMob() {
        Mob mob = EntityType.f_20501_.m_20615_(level);
        level.m_7967_(mob);
        SPARED.add(mob);
        return mob;
    }

    private static DamageSource generic() {
        return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_268515_));
    }

    /**
     * Returns the newest broadcast message cast to MutableComponent; an empty list makes get(-1)
     * throw.
     */
    private static MutableComponent lastBroadcast() {
        var messages = server.m_6846_().broadcastMessages();
        return (MutableComponent) messages.get(messages.size() - 1);
    }
}
