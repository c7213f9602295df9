/*
 * Applies sky changes given as mode ids. Each handler looks the mode up and silently drops unknown
 * ids, then either starts a timed override or sets the lasting mode and cancels any override.
 */
package com.vellevo.library.sky.client;

import com.vellevo.library.sky.VelleVoSkyMode;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class VelleVoSkyClientPacketHandler {
    private VelleVoSkyClientPacketHandler() {
    }

    public static void handleTemporarySky(String skyModeId, int durationTicks) {
        VelleVoSkyMode mode = VelleVoSkyMode.byId(skyModeId);
        if (mode == null) {
            return;
        }

        // The duration is in ticks, and the settings clear the override instead when it is zero or
        // negative.
        VelleVoSkySettings.setTemporaryOverride(mode, durationTicks);
    }

    public static void handleSkyMode(String skyModeId) {
        VelleVoSkyMode mode = VelleVoSkyMode.byId(skyModeId);
        if (mode == null) {
            return;
        }

        VelleVoSkySettings.setModeAndClearTemporary(mode);
    }
}
