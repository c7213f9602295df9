/*
 * Returns false from checkTotemDeathProtection for true-kill sources before its body runs, so no
 * totem can save the entity. Unlike the other true-kill hooks, this one does not exclude players.
 */
package com.vellevo.library.mixin;

import com.vellevo.library.combat.VelleVoTrueKillHelper;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class TrueKillLivingEntityMixin {
    @Inject(method = "checkTotemDeathProtection", at = @At("HEAD"), cancellable = true)
    private void vellevo$disableTotemForTrueKill(DamageSource source, CallbackInfoReturnable<Boolean> callback) {
        if (VelleVoTrueKillHelper.isTrueKill(source)) {
            callback.setReturnValue(false);
        }
    }
}
