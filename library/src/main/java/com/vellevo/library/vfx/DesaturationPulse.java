/*
 * A pulse over duration ticks from start that eases from initial to peak during the first half,
 * then from peak down to zero during the second half.
 */
package com.vellevo.library.vfx;

public record DesaturationPulse(double start, int duration, float initial, float peak) {
    public float value(double now) {
        // Progress is held to 0..1, so times before start give initial and times after the end
        // give zero.
        double progress = Math.max(0.0D, Math.min(1.0D, (now - start) / duration));
        if (progress < 0.5D) {
            return initial + (peak - initial) * smooth(progress * 2.0D);
        }
        return peak * (1.0F - smooth((progress - 0.5D) * 2.0D));
    }
    public boolean expired(double now) {
        return now >= start + duration;
    }
    private static float smooth(double value) {
        return (float)(value * value * (3.0D - 2.0D * value));
    }
}
