/*
 * Hooks SynchedEntityData.set so that a health write on an entity that is both a
 * CombatHealthEntity and a LivingEntity is replaced by what its CombatHealthProtection.constrain
 * returns. Any other key, entity, non-Float value or null protection stores the value unchanged.
 */
package com.vellevo.library.mixin;

import com.vellevo.library.combat.CombatHealthEntity;
import com.vellevo.library.combat.CombatHealthProtection;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(SynchedEntityData.class)
public abstract class CombatHealthDataMixin {
    /**
     * This is the owning entity that the data store writes to.
     */
    @Shadow
    @Final
    private Entity f_135344_;

    /**
     * At HEAD with argsOnly and ordinal 0, the first Object argument is rewritten before set
     * compares and stores it. The replacement therefore becomes the stored health.
     */
    @ModifyVariable(method = "set(Lnet/minecraft/network/syncher/EntityDataAccessor;Ljava/lang/Object;Z)V", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private Object velleVoLibrary$constrainHealth(Object value, EntityDataAccessor<?> key, Object original, boolean force) {
        if (this.f_135344_ instanceof CombatHealthEntity rules
            && this.f_135344_ instanceof LivingEntity living
            && key.equals(LivingHealthDataAccessor.velleVoLibrary$healthKey())
            && value instanceof Float health) {
            CombatHealthProtection protection = rules.combatHealthProtection();
            if (protection != null) {
                return protection.constrain(living, rules, health);
            }
        }
        return value;
    }
}
