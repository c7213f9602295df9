/*
 * Cancels every MobEffectEvent.Remove whose effect is BROKEN_HEART, so removals that raise this
 * event cannot strip it. All other effects are removed normally.
 */
package com.vellevo.library.effect;

import com.vellevo.library.registry.VelleVoLibraryMobEffectRegistry;

import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "star_fantasy_library", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BrokenHeartEffectEvents {
    private BrokenHeartEffectEvents() {
    }

    @SubscribeEvent
    public static void onMobEffectRemove(MobEffectEvent.Remove event) {
        // An identity comparison is enough because the registry object hands back the single
        // registered effect instance.
        if (event.getEffect() == VelleVoLibraryMobEffectRegistry.BROKEN_HEART.get()) {
            event.setCanceled(true);
        }
    }
}
