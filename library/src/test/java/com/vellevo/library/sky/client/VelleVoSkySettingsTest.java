/*
 * Checks the static sky settings by sleeping past transitions in wall-clock time and reading
 * transition() snapshots. It covers a mode switch that eases from the previous mode and then
 * settles, a timed override that shows over the stored mode and then fades back, and clearing an
 * override with a zero duration.
 */
package com.vellevo.library.sky.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vellevo.library.sky.VelleVoSkyMode;

import org.junit.jupiter.api.Test;

class VelleVoSkySettingsTest {
    @Test
    void switchingModesTransitionsSmoothlyThenSettles() throws InterruptedException {
        // The settings are static and shared between tests, so each test resets them first; here a
        // 600 ms sleep also lets any earlier transition finish before measuring.
        VelleVoSkySettings.setModeAndClearTemporary(VelleVoSkyMode.DEFAULT);
        Thread.sleep(600L);
        VelleVoSkySettings.transition();

        VelleVoSkySettings.setMode(VelleVoSkyMode.AURORA);
        VelleVoSkySettings.SkyTransition running = VelleVoSkySettings.transition();
        assertTrue(running.active());
        assertEquals(VelleVoSkyMode.DEFAULT, running.previousMode());
        assertEquals(VelleVoSkyMode.AURORA, running.currentMode());
        assertTrue(running.progress() < 1.0F);

        // After another 600 ms the switch has settled: previousMode has caught up to AURORA and
        // progress reads 1.0.
        Thread.sleep(600L);
        VelleVoSkySettings.SkyTransition settled = VelleVoSkySettings.transition();
        assertFalse(settled.active());
        assertEquals(VelleVoSkyMode.AURORA, settled.previousMode());
        assertEquals(1.0F, settled.progress());
    }

    @Test
    void temporaryOverrideShowsOutsideManagedDimensionsUntilItExpires() throws InterruptedException {
        VelleVoSkySettings.setModeAndClearTemporary(VelleVoSkyMode.DEFAULT);
        VelleVoSkySettings.setTemporaryOverride(VelleVoSkyMode.HOPE, 2);
        assertTrue(VelleVoSkySettings.shouldRenderOutsideManagedDimension());
        assertEquals(VelleVoSkyMode.HOPE, VelleVoSkySettings.transition().currentMode());
        // The override changes only what transition() shows; mode() keeps the stored DEFAULT.
        assertEquals(VelleVoSkyMode.DEFAULT, VelleVoSkySettings.mode());

        Thread.sleep(700L);
        VelleVoSkySettings.SkyTransition back = VelleVoSkySettings.transition();
        assertEquals(VelleVoSkyMode.HOPE, back.previousMode());
        assertEquals(VelleVoSkyMode.DEFAULT, back.currentMode());
        // Rendering outside managed dimensions stays on while the sky fades back, and turns off
        // only once that fade has ended.
        assertTrue(VelleVoSkySettings.shouldRenderOutsideManagedDimension());

        Thread.sleep(600L);
        assertFalse(VelleVoSkySettings.transition().active());
        assertFalse(VelleVoSkySettings.shouldRenderOutsideManagedDimension());
    }

    @Test
    void noneOrNonPositiveDurationClearsTheOverride() {
        VelleVoSkySettings.setModeAndClearTemporary(VelleVoSkyMode.DEFAULT);
        VelleVoSkySettings.setTemporaryOverride(VelleVoSkyMode.AURORA, 100);
        // A zero duration also removes the earlier 100-unit AURORA override, so DEFAULT shows
        // again.
        VelleVoSkySettings.setTemporaryOverride(VelleVoSkyMode.STARFIELD, 0);
        assertEquals(VelleVoSkyMode.DEFAULT, VelleVoSkySettings.transition().currentMode());
    }
}
