/*
 * Timing for a screen burst: it holds for holdTicks, then flies for FLIGHT_TICKS and, unless
 * fadeWaitTicks is -1, fades over FADE_TICKS starting fadeWaitTicks after the hold ends.
 */
package com.vellevo.library.vfx;

public record ScreenBurstOptions(int holdTicks, boolean thickness, int fadeWaitTicks) {
    public static final int MAX_WAIT_TICKS = 1200;
    public static final int FLIGHT_TICKS = 30;
    public static final int FADE_TICKS = 10;
    public static final ScreenBurstOptions DEFAULT = new ScreenBurstOptions(0, false, -1);

    /**
     * Both delays must lie in 0..MAX_WAIT_TICKS, except that fadeWaitTicks also accepts -1; any
     * other value throws.
     */
    public ScreenBurstOptions(int holdTicks, boolean thickness, int fadeWaitTicks) {
        if (holdTicks < 0 || holdTicks > MAX_WAIT_TICKS
                || fadeWaitTicks < -1 || fadeWaitTicks > MAX_WAIT_TICKS) {
            throw new IllegalArgumentException(
                    "Screen burst delays must be 0..1200 ticks (-1 disables fading)");
        }
        this.holdTicks = holdTicks;
        this.thickness = thickness;
        this.fadeWaitTicks = fadeWaitTicks;
    }

    public ScreenBurstOptions(int holdTicks, boolean thickness) {
        this(holdTicks, thickness, -1);
    }

    public int lifetimeTicks() {
        // With fading, the life ends when the fade or the flight ends, whichever comes first: hold
        // 5 and wait 4 give 5 + min(30, 14) = 19.
        return holdTicks + (fadeWaitTicks < 0 ? FLIGHT_TICKS : Math.min(FLIGHT_TICKS, fadeWaitTicks + FADE_TICKS));
    }

    public float opacity(double age) {
        if (fadeWaitTicks < 0) return 1.0F;
        double progress = age - holdTicks - fadeWaitTicks;
        return (float) Math.max(0.0D, Math.min(1.0D, 1.0D - progress / FADE_TICKS));
    }

    public double flightProgress(double age) {
        return Math.max(0.0D, Math.min(1.0D, (age - holdTicks) / FLIGHT_TICKS));
    }
}
