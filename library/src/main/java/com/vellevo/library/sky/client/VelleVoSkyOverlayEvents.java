/*
 * Cancels the vanilla vignette overlay while the HOPE sky is showing or fading out. It does so
 * only where the custom sky is drawn: in a managed dimension, or in any dimension while a
 * temporary sky is visible.
 */
package com.vellevo.library.sky.client;

import com.vellevo.library.sky.VelleVoSkyMode;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "star_fantasy_library", value = Dist.CLIENT)
public final class VelleVoSkyOverlayEvents {
    @SubscribeEvent
    public static void beforeOverlay(RenderGuiOverlayEvent.Pre event) {
        // Only the vignette is considered; every other overlay returns before any sky state is
        // read.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.VIGNETTE.id())) {
            return;
        }

        // Calling shouldRenderOutsideManagedDimension also makes the settings re-derive their
        // target mode before transition() is read below.
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null || (!VelleVoSkyRenderer.isManagedDimension(level)
            && !VelleVoSkySettings.shouldRenderOutsideManagedDimension())) {
            return;
        }

        // Hide the vignette while the hope sky is shown or still fading out.
        VelleVoSkySettings.SkyTransition transition = VelleVoSkySettings.transition();
        if (transition.currentMode() == VelleVoSkyMode.HOPE
            || (transition.active() && transition.previousMode() == VelleVoSkyMode.HOPE)) {
            event.setCanceled(true);
        }
    }

    private VelleVoSkyOverlayEvents() {
    }
}
