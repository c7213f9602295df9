/*
 * Holds the client's sky state in static, synchronized fields and turns it into a fade for the
 * renderer. A temporary mode can override the lasting selected mode until a nanosecond deadline.
 * Every call but mode() re-derives the target mode, and a change starts a 500 ms fade from
 * whichever mode was dominant at that moment. transition() settles finished fades and returns both
 * modes with an eased progress.
 */
package com.vellevo.library.sky.client;

import com.vellevo.library.sky.VelleVoSkyMode;

public final class VelleVoSkySettings {
    /**
     * One tick counts as 50 ms when override durations are converted.
     */
    private static final long TRANSITION_NANOS = 500L * 1_000_000L;
    private static final long TICK_NANOS = 50L * 1_000_000L;

    /**
     * selectedMode is the lasting choice; currentMode is the mode being faded to or shown, and
     * previousMode the one being faded from.
     */
    private static VelleVoSkyMode selectedMode = VelleVoSkyMode.DEFAULT;
    private static VelleVoSkyMode currentMode = VelleVoSkyMode.DEFAULT;
    private static VelleVoSkyMode previousMode = VelleVoSkyMode.DEFAULT;
    private static long transitionStartNanos;
    private static boolean transitioning;
    /**
     * A null temporaryMode means there is no override.
     */
    private static VelleVoSkyMode temporaryMode;
    private static long temporaryEndNanos;
    /**
     * Set when an override starts and cleared only once no fade runs, no override remains and the
     * sky is back on selectedMode.
     */
    private static boolean temporarySkyVisible;

    private VelleVoSkySettings() {
    }

    /**
     * Returns the lasting choice, not what is on screen during an override or fade.
     */
    public static synchronized VelleVoSkyMode mode() {
        return selectedMode;
    }

    /**
     * Null falls back to DEFAULT, and an unexpired override still takes priority over the new
     * choice.
     */
    public static synchronized void setMode(VelleVoSkyMode nextMode) {
        selectedMode = nextMode == null ? VelleVoSkyMode.DEFAULT : nextMode;
        refreshTargetMode();
    }

    public static synchronized void setModeAndClearTemporary(VelleVoSkyMode nextMode) {
        selectedMode = nextMode == null ? VelleVoSkyMode.DEFAULT : nextMode;
        temporaryMode = null;
        temporaryEndNanos = 0L;
        temporarySkyVisible = false;
        refreshTargetMode();
    }

    /**
     * For example, 100 ticks puts the end 5,000,000,000 ns (5 s) from now.
     */
    public static synchronized void setTemporaryOverride(VelleVoSkyMode nextMode, int durationTicks) {
        if (nextMode == null || nextMode == VelleVoSkyMode.NONE || durationTicks <= 0) {
            clearTemporaryOverride();
            return;
        }

        long now = System.nanoTime();
        long durationNanos = Math.max(1, durationTicks) * TICK_NANOS;
        temporaryMode = nextMode;
        temporaryEndNanos = now + durationNanos;
        // Overflow guard: treat a wrapped end time as "never expires".
        if (temporaryEndNanos < now) {
            temporaryEndNanos = Long.MAX_VALUE;
        }
        temporarySkyVisible = true;
        refreshTargetMode();
    }

    /**
     * Leaves temporarySkyVisible set; it is cleared only once the fade back ends.
     */
    public static synchronized void clearTemporaryOverride() {
        temporaryMode = null;
        temporaryEndNanos = 0L;
        refreshTargetMode();
    }

    public static synchronized boolean shouldRenderOutsideManagedDimension() {
        refreshTargetMode();
        return temporarySkyVisible;
    }

    /**
     * An idle or finished fade collapses to current/current at progress 1, inactive. Otherwise the
     * progress is eased: 125 ms in, raw 0.25 becomes 0.15625.
     */
    public static synchronized SkyTransition transition() {
        refreshTargetMode();
        if (!transitioning || previousMode == currentMode) {
            transitioning = false;
            previousMode = currentMode;
            finishTemporaryVisibilityIfIdle();
            return new SkyTransition(currentMode, currentMode, 1.0F, false);
        }

        float progress = rawProgress();
        if (progress >= 1.0F) {
            transitioning = false;
            previousMode = currentMode;
            finishTemporaryVisibilityIfIdle();
            return new SkyTransition(currentMode, currentMode, 1.0F, false);
        }

        return new SkyTransition(previousMode, currentMode, smoothStep(progress), true);
    }

    /**
     * A fade starts only when the target differs from currentMode, and it starts from the dominant
     * mode.
     */
    private static void refreshTargetMode() {
        VelleVoSkyMode targetMode = effectiveMode();
        if (targetMode == currentMode) {
            finishTemporaryVisibilityIfIdle();
            return;
        }

        previousMode = dominantMode();
        currentMode = targetMode;
        transitionStartNanos = System.nanoTime();
        transitioning = previousMode != currentMode;
    }

    // Past the halfway point of a running transition, the incoming mode counts as the visible one.
    private static VelleVoSkyMode dominantMode() {
        // For example, fading A to B, a switch to C 300 ms in (0.6) fades B to C, while at 200 ms
        // it would fade A to C.
        return transitioning && rawProgress() >= 0.5F ? currentMode : previousMode;
    }

    /**
     * Expired overrides are dropped here, so expiry is noticed on the next call rather than at the
     * deadline.
     */
    private static VelleVoSkyMode effectiveMode() {
        if (temporaryMode != null) {
            if (temporaryEndNanos > System.nanoTime()) {
                return temporaryMode;
            }
            temporaryMode = null;
            temporaryEndNanos = 0L;
        }
        return selectedMode;
    }

    private static void finishTemporaryVisibilityIfIdle() {
        if (!transitioning && temporaryMode == null && currentMode == selectedMode) {
            temporarySkyVisible = false;
        }
    }

    private static float rawProgress() {
        long elapsed = System.nanoTime() - transitionStartNanos;
        // A zero or negative elapsed time gives 0.
        if (elapsed <= 0L) {
            return 0.0F;
        }

        return Math.min(1.0F, elapsed / (float) TRANSITION_NANOS);
    }

    /**
     * Eases 0..1 with zero slope at both ends; 0.5 maps to 0.5.
     */
    private static float smoothStep(float value) {
        return value * value * (3.0F - 2.0F * value);
    }

    public record SkyTransition(VelleVoSkyMode previousMode, VelleVoSkyMode currentMode, float progress, boolean active) {
        public boolean isBlank() {
            return this.previousMode == VelleVoSkyMode.NONE && this.currentMode == VelleVoSkyMode.NONE;
        }
    }
}
