/*
 * Validated timings and shading parameters for a time-stop filter, and the per-frame state derived
 * from them. A circle centred on a normalized screen point grows over expandTicks, stays for
 * holdTicks, then shrinks over retractTicks. frame turns an age in ticks into radii, strength and
 * opacity for one render.
 */
package com.vellevo.library.vfx;

import net.minecraft.util.Mth;

public record TimeStopOptions(int expandTicks, int holdTicks, int retractTicks, float strength,
                              float feather, float frontLead, int strengthFadeTicks) {
    public static final TimeStopOptions DEFAULT = new TimeStopOptions(30, 30, 10, 0.3136F);

    /**
     * Shorthand that fills in feather 0.025, front lead 0.045 and a four-tick strength fade.
     */
    public TimeStopOptions(int expandTicks, int holdTicks, int retractTicks, float strength) {
        this(expandTicks, holdTicks, retractTicks, strength, 0.025F, 0.045F, 4);
    }

    public TimeStopOptions {
        // The sum is taken as a long so three large int timings cannot wrap before the
        // MAX_DURATION check.
        long duration = (long) expandTicks + holdTicks + retractTicks;
        if (expandTicks < 0 || holdTicks < 0 || retractTicks < 0 || duration <= 0 ||
                duration > VelleVoScreenEffects.MAX_DURATION || strengthFadeTicks < 0 ||
                strengthFadeTicks > VelleVoScreenEffects.MAX_DURATION || !Float.isFinite(strength) ||
                strength < 0.0F || strength > 1.0F || !Float.isFinite(feather) ||
                feather <= 0.0F || feather > 1.0F || !Float.isFinite(frontLead) ||
                frontLead < 0.0F || frontLead > 1.0F) {
            throw new IllegalArgumentException("Invalid time-stop filter timings or strength/feather/lead");
        }
    }

    public int durationTicks() {
        return expandTicks + holdTicks + retractTicks;
    }

    public Frame frame(float age, float centerX, float centerY, float aspectRatio) {
        // Non-finite ages and ages outside the effect's life return the all-zero EMPTY frame.
        if (!Float.isFinite(age) || age < 0.0F || age >= durationTicks()) return Frame.EMPTY;
        centerX = Mth.m_14036_(centerX, 0.0F, 1.0F);
        centerY = Mth.m_14036_(centerY, 0.0F, 1.0F);
        float xSpan = Math.max(centerX, 1.0F - centerX);
        float ySpan = Math.max(centerY, 1.0F - centerY);
        // Distance from the center to the farthest screen corner, plus the soft edge.
        float coverRadius = Mth.m_14116_(Mth.m_14207_(xSpan * Math.max(0.001F, aspectRatio)) +
                Mth.m_14207_(ySpan)) + feather;
        float maximumRadius = Math.max(1.19F, coverRadius);
        float open = expandTicks == 0 ? 1.0F : Mth.m_14036_(age / expandTicks, 0.0F, 1.0F);
        boolean retracting = age >= expandTicks + holdTicks;
        float closeProgress = !retracting ? 0.0F : retractTicks == 0 ? 1.0F :
                Mth.m_14036_((age - expandTicks - holdTicks) / retractTicks, 0.0F, 1.0F);
        // While retracting, the radius shrinks from coverRadius to zero along a 1.35 power curve;
        // before that, it grows linearly toward maximumRadius, which is never less than
        // coverRadius.
        float radius = retracting ? coverRadius * (float) Math.pow(1.0F - closeProgress, 1.35D)
                : maximumRadius * open;
        // Opacity fades in over the first tick of age and fades out over the last 7% of the
        // retraction.
        float opacity = (expandTicks == 0 ? 1.0F : smooth(0.0F, 1.0F, age)) *
                (1.0F - smooth(0.93F, 1.0F, closeProgress));
        // The filter edge leads the wave by frontLead only while expanding. Strength eases in over
        // strengthFadeTicks; a fade of zero gives full strength at once, because smooth returns 1
        // when value >= upper.
        return new Frame(radius, radius + (age < expandTicks ? frontLead : 0.0F),
                maximumRadius, strength * smooth(0.0F, strengthFadeTicks, age),
                opacity, open, closeProgress, retracting);
    }

    private static float smooth(float lower, float upper, float value) {
        // An empty or inverted range acts as a step at upper.
        if (upper <= lower) return value >= upper ? 1.0F : 0.0F;
        float t = Mth.m_14036_((value - lower) / (upper - lower), 0.0F, 1.0F);
        return t * t * (3.0F - 2.0F * t);
    }

    public record Frame(float waveRadius, float filterRadius, float maximumRadius, float strength,
                        float opacity, float opening, float closing, boolean retracting) {
        private static final Frame EMPTY = new Frame(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, false);
    }
}
