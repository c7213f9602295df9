/*
 * At the start of ForgeHooks.onPlayerAttack and onLivingAttack, clears the target's slashblade
 * untouchable state when VelleVoTrueKillHelper.isTrueKill accepts the damage source, before Forge
 * handles the attack.
 */
package com.vellevo.library.mixin;

import com.vellevo.library.combat.VelleVoTrueKillHelper;
import com.vellevo.library.compat.slashblade.TrueKillSlashBladeCompat;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.ForgeHooks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ForgeHooks.class, remap = false)
public abstract class TrueKillAttackMixin {
    @Inject(method = {"onPlayerAttack", "onLivingAttack"}, at = @At("HEAD"))
    private static void vellevo$clearTrueKillUntouchable(
            LivingEntity entity,
            DamageSource source,
            float amount,
            CallbackInfoReturnable<Boolean> callback) {
        // The callback is left untouched, so both hooks still run and return their own result.
        if (VelleVoTrueKillHelper.isTrueKill(source)) {
            TrueKillSlashBladeCompat.clearUntouchable(entity);
        }
    }
}
