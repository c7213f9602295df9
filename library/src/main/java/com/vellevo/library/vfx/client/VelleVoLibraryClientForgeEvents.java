/*
 * Handles client events on the Forge bus, resetting per-session VFX and HUD state and driving
 * per-tick updates. clearTransientState is the shared reset, run on client-side level unload,
 * login and logout and from the reload listener. Logout also returns sky settings to DEFAULT.
 * Clone clears only deferred renders, afterimages and posture HUD state, leaving boss music,
 * warning particles and screen shakes running.
 */
package com.vellevo.library.vfx.client;

import com.vellevo.library.music.client.VelleVoBossMusicClient;
import com.vellevo.library.posture.client.PostureHudClientState;
import com.vellevo.library.posture.client.PostureHudRenderer;
import com.vellevo.library.sky.VelleVoSkyMode;
import com.vellevo.library.sky.client.VelleVoSkySettings;
import com.vellevo.library.vfx.client.afterimage.VelleVoAfterimageClient;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
        modid = "star_fantasy_library",
        bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT)
public final class VelleVoLibraryClientForgeEvents {
    private VelleVoLibraryClientForgeEvents() {
    }

    public static void clearTransientState() {
        VelleVoBossMusicClient.clear();
        AttackWarningRingParticle.clearAll();
        GroundWarningCircleParticle.clearAll();
        GroundWarningAnnulusParticle.clearAll();
        ScreenShakeHandler.clear();
        // VelleVoDeferredWorldRenderer.clear also clears VelleVoTranslucentWorldRenderer, so both
        // render queues empty together.
        VelleVoDeferredWorldRenderer.clear();
        VelleVoAfterimageClient.clear();
        PostureHudClientState.clear();
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel().m_5776_()) {
            clearTransientState();
        }
    }

    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        clearTransientState();
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        clearTransientState();
        // setModeAndClearTemporary is called after the transient reset, so the next session starts
        // in DEFAULT sky mode.
        VelleVoSkySettings.setModeAndClearTemporary(VelleVoSkyMode.DEFAULT);
    }

    @SubscribeEvent
    public static void onClientPlayerClone(ClientPlayerNetworkEvent.Clone event) {
        VelleVoDeferredWorldRenderer.clear();
        VelleVoAfterimageClient.clear();
        PostureHudClientState.clear();
    }

    @SubscribeEvent
    public static void onBossEventProgress(CustomizeGuiOverlayEvent.BossEventProgress event) {
        PostureHudRenderer.onBossEventProgress(event);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs only in the END phase, once per client tick, the same phase in which
        // ScreenShakeHandler ages its shakes.
        if (event.phase == TickEvent.Phase.END) {
            VelleVoAfterimageClient.tick();
            PostureHudClientState.prune();
        }
    }
}
