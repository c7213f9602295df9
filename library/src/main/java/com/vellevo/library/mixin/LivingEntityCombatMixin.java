/*
 * Adds armor penetration and per-type damage resistances to LivingEntity damage math. For armor,
 * the attacker's penetration ratio is pushed at the start of getDamageAfterArmorAbsorb.
 * getArmorValue scales its result by the innermost entry while the stack is non-empty, and the
 * entry is popped on return. Resistances multiply the result of getDamageAfterMagicAbsorb by 1 -
 * ratio for each resistance that applies. Every ratio comes from velleVoLibrary$ratio.
 */
package com.vellevo.library.mixin;

import com.vellevo.library.combat.VelleVoCombatAttributes;
import com.vellevo.library.combat.VelleVoDamageTypeTags;

import java.util.ArrayDeque;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityCombatMixin {
    /**
     * Holds one entry per getDamageAfterArmorAbsorb call in progress on this entity. A nested call
     * pushes its own entry, and peek always reads the innermost one.
     */
    @Unique
    private final ArrayDeque<Double> velleVoLibrary$armorPenetrationStack = new ArrayDeque<>();

    @Inject(method = "getDamageAfterArmorAbsorb", at = @At("HEAD"))
    private void velleVoLibrary$beginArmorPenetration(
        DamageSource source,
        float incomingDamage,
        CallbackInfoReturnable<Float> callback
    ) {
        // When m_7639_ yields null or a non-living entity, the ratio stays 0.
        double penetration = 0.0D;
        Entity sourceEntity = source.m_7639_();
        if (sourceEntity instanceof LivingEntity attacker) {
            penetration = velleVoLibrary$ratio(
                attacker,
                VelleVoCombatAttributes.ARMOR_PENETRATION.get());
        }
        // Even a zero is pushed, so the pop on RETURN always matches this push.
        this.velleVoLibrary$armorPenetrationStack.push(penetration);
    }

    @Inject(method = "getArmorValue", at = @At("RETURN"), cancellable = true)
    private void velleVoLibrary$applyEffectiveArmor(CallbackInfoReturnable<Integer> callback) {
        // An empty stack means getArmorValue was called outside an armor-absorb window, so armor
        // is left alone.
        if (this.velleVoLibrary$armorPenetrationStack.isEmpty()) {
            return;
        }
        double penetration = this.velleVoLibrary$armorPenetrationStack.peek();
        if (penetration <= 0.0D) {
            return;
        }
        // Negative armor is raised to 0 before scaling. For example, armor 20 with penetration
        // 0.25 gives 20 × 0.75 = 15.0 before m_14107_.
        int armor = Math.max(0, callback.getReturnValue());
        callback.setReturnValue(Math.max(0, Mth.m_14107_(armor * (1.0D - penetration))));
    }

    @Inject(method = "getDamageAfterArmorAbsorb", at = @At("RETURN"))
    private void velleVoLibrary$endArmorPenetration(
        DamageSource source,
        float incomingDamage,
        CallbackInfoReturnable<Float> callback
    ) {
        // ArrayDeque.pop throws on an empty deque, so the guard keeps a missing entry from turning
        // into an exception.
        if (!this.velleVoLibrary$armorPenetrationStack.isEmpty()) {
            this.velleVoLibrary$armorPenetrationStack.pop();
        }
    }

    @Inject(method = "getDamageAfterMagicAbsorb", at = @At("RETURN"), cancellable = true)
    private void velleVoLibrary$applyDamageReductions(
        DamageSource source,
        float incomingDamage,
        CallbackInfoReturnable<Float> callback
    ) {
        // The mixin instance is the LivingEntity itself, so the double cast lets the defender's
        // own attributes be read.
        LivingEntity self = (LivingEntity) (Object) this;
        float multiplier = 1.0F;

        // 普通抗性不作用于带有该伤害类型标签的伤害。
        if (!source.m_269533_(DamageTypeTags.f_268630_)) {
            multiplier *= 1.0F - (float) velleVoLibrary$ratio(self, VelleVoCombatAttributes.RESISTANCE.get());
        }
        // Each matching tag multiplies in on its own, so reductions compound. A fire-tagged source
        // that also gets the general check, with resistance value 1.2 and fire resistance value
        // 1.5, gives 0.8 × 0.5 = 0.4 of the damage.
        if (source.m_269533_(VelleVoDamageTypeTags.EXPLOSION_DAMAGE)) {
            multiplier *= 1.0F - (float) velleVoLibrary$ratio(
                self, VelleVoCombatAttributes.EXPLOSION_RESISTANCE.get());
        }
        if (source.m_269533_(VelleVoDamageTypeTags.MAGIC_DAMAGE)) {
            multiplier *= 1.0F - (float) velleVoLibrary$ratio(
                self, VelleVoCombatAttributes.MAGIC_RESISTANCE.get());
        }
        if (source.m_269533_(VelleVoDamageTypeTags.FIRE_DAMAGE)) {
            multiplier *= 1.0F - (float) velleVoLibrary$ratio(
                self, VelleVoCombatAttributes.FIRE_RESISTANCE.get());
        }
        if (source.m_269533_(VelleVoDamageTypeTags.PHYSICAL_DAMAGE)) {
            multiplier *= 1.0F - (float) velleVoLibrary$ratio(
                self, VelleVoCombatAttributes.PHYSICAL_RESISTANCE.get());
        }
        if (source.m_269533_(VelleVoDamageTypeTags.FROST_DAMAGE)) {
            multiplier *= 1.0F - (float) velleVoLibrary$ratio(
                self, VelleVoCombatAttributes.FROST_RESISTANCE.get());
        }
        if (source.m_269533_(VelleVoDamageTypeTags.POISON_DAMAGE)) {
            multiplier *= 1.0F - (float) velleVoLibrary$ratio(
                self, VelleVoCombatAttributes.POISON_RESISTANCE.get());
        }
        if (source.m_269533_(VelleVoDamageTypeTags.LIGHTNING_DAMAGE)) {
            multiplier *= 1.0F - (float) velleVoLibrary$ratio(
                self, VelleVoCombatAttributes.LIGHTNING_RESISTANCE.get());
        }
        if (source.m_269533_(VelleVoDamageTypeTags.VOID_DAMAGE)) {
            multiplier *= 1.0F - (float) velleVoLibrary$ratio(
                self, VelleVoCombatAttributes.VOID_RESISTANCE.get());
        }
        if (source.m_269533_(VelleVoDamageTypeTags.PROJECTILE_DAMAGE)) {
            multiplier *= 1.0F - (float) velleVoLibrary$ratio(
                self, VelleVoCombatAttributes.PROJECTILE_RESISTANCE.get());
        }
        // With no reduction the multiplier stays exactly 1.0F and the result is not touched. A
        // ratio of 1 drives the damage to 0.
        if (multiplier < 1.0F) {
            callback.setReturnValue(Math.max(0.0F, callback.getReturnValue() * multiplier));
        }
    }

    /**
     * Returns the attribute value minus 1, clamped to [0, 1]. Values of 1.0, 1.3 and 2.5 give 0,
     * 0.3 and 1. An entity without the attribute gets 0.
     */
    private static double velleVoLibrary$ratio(LivingEntity entity, Attribute attribute) {
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance == null) {
            return 0.0D;
        }
        return Mth.m_14008_(instance.m_22135_() - 1.0D, 0.0D, 1.0D);
    }
}
