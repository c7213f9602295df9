/*
 * Pure math for waves of outward arrows: it turns an age and a wave index into a repeating 0..1
 * phase, then maps that phase to a distance from the center, an arrow size and a fade-in/fade-out
 * opacity, all scaled by the inner radius.
 */
package com.vellevo.library.vfx.client;

public final class GroundWarningArrowMotion {
    public static final int DIRECTIONS = 6;
    public static final int WAVES = 3;
    public static final float PERIOD_TICKS = 60.0F;

    private GroundWarningArrowMotion() {
    }

    public static float phase(float age, int wave) {
        // Waves are spaced a third of a period apart; for example, age 30 and wave 1 give 0.5 +
        // 0.333 = 0.833.
        float value = age / PERIOD_TICKS + wave / (float) WAVES;
        return value - (float) Math.floor(value);
    }

    public static float radius(float innerRadius, float phase) {
        return innerRadius * (0.10F + 0.80F * phase);
    }

    public static float size(float innerRadius, float phase) {
        float full = innerRadius * (0.14F + 0.21F * phase);
        return Math.min(full, radius(innerRadius, phase) * 0.65F);
    }

    public static float opacity(float phase) {
        return smooth(phase / 0.14F) * smooth((1.0F - phase) / 0.18F) * 0.90F;
    }

    private static float smooth(float value) {
        float v = Math.max(0.0F, Math.min(1.0F, value));
        return v * v * (3.0F - 2.0F * v);
    }
}
