/*
 * Makes setCanceled(true) a no-op on a LivingDeathEvent for a non-player entity whose source is a
 * true kill, so other listeners cannot veto that death. remap is false because Event is a Forge
 * class.
 */
package com.vellevo.library.mixin;

import com.vellevo.library.combat.VelleVoTrueKillHelper;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.Event;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Event.class, remap = false)
public abstract class TrueKillEventMixin {
    @Inject(method = "setCanceled", at = @At("HEAD"), cancellable = true)
    private void vellevo$preventTrueKillDeathCancel(boolean cancel, CallbackInfo callback) {
        // Un-cancel calls and events of other types return here, which lets VelleVoTrueKillEvents
        // clear cancellation.
        if (!cancel || !((Object) this instanceof LivingDeathEvent event)) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer)
            && VelleVoTrueKillHelper.isTrueKill(event.getSource())) {
            callback.cancel();
        }
    }
}
