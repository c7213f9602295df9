/*
 * Forces death to go through for non-player entities hit by a true-kill source. The handler runs
 * last (LOWEST) and also sees canceled events. It calls prepareTarget, passes 0.0F to m_21153_,
 * and clears any cancellation set earlier.
 */
package com.vellevo.library.event;

import com.vellevo.library.combat.VelleVoTrueKillHelper;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "star_fantasy_library")
public final class VelleVoTrueKillEvents {
    private VelleVoTrueKillEvents() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onTrueKillDeath(LivingDeathEvent event) {
        // Players are left to the normal death flow.
        if (event.getEntity() instanceof ServerPlayer) {
            return;
        }
        if (VelleVoTrueKillHelper.isTrueKill(event.getSource())) {
            VelleVoTrueKillHelper.prepareTarget(event.getEntity());
            event.getEntity().m_21153_(0.0F);
            // TrueKillEventMixin returns early when cancel is false, so this un-cancel passes
            // through it.
            event.setCanceled(false);
        }
    }
}
