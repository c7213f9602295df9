/*
 * While EncounterDeathInventory reports a player as protected, the player keeps their equipment on
 * death and gives no experience. Both vanilla methods are cut off at their start.
 */
package com.vellevo.library.mixin;

import com.vellevo.library.combat.EncounterDeathInventory;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class EncounterDeathInventoryPlayerMixin {
    /**
     * Cancelling at the head skips the whole drop, so nothing leaves the inventory.
     */
    @Inject(method = "dropEquipment", at = @At("HEAD"), cancellable = true)
    private void vellevo$keepEncounterInventory(CallbackInfo callback) {
        if (EncounterDeathInventory.isProtected((Player) (Object) this)) {
            callback.cancel();
        }
    }

    /**
     * Setting a return value also cancels, so the reward is 0 while protected.
     */
    @Inject(method = "getExperienceReward", at = @At("HEAD"), cancellable = true)
    private void vellevo$keepEncounterExperience(CallbackInfoReturnable<Integer> callback) {
        if (EncounterDeathInventory.isProtected((Player) (Object) this)) {
            callback.setReturnValue(0);
        }
    }
}
