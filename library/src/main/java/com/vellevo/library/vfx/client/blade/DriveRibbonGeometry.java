package com.vellevo.library.vfx.client.blade;

import org.joml.Matrix4f;

/** Arc geometry, pose transforms and per-vertex data for the drive ribbon. */
public final class DriveRibbonGeometry {
    private DriveRibbonGeometry() {
    }

    /**
     * Four floats per point: u, x, z, taper. Angles sweep from -82 to 82 degrees. Taper is 0 at
     * both ends and 1 at u = 0.5. A segments value of 0 makes u NaN.
     */
    public static float[] createArc(int segments) {
        float[] arc = new float[(segments + 1) * 4];
        for (int i = 0; i <= segments; i++) {
            float u = (float) i / segments;
            double angle = Math.toRadians(-82.0F + 164.0F * u);
            arc[i * 4] = u;
            arc[i * 4 + 1] = (float) Math.sin(angle) * 1.47F;
            arc[i * 4 + 2] = 0.35F + (float) Math.cos(angle) * 1.60F;
            arc[i * 4 + 3] = (float) Math.pow(Math.sin(Math.PI * u), 0.65);
        }
        return arc;
    }

    public static void applyTransform(Matrix4f pose, float yaw, float pitch, float roll, float scale) {
        pose.rotateY((float) Math.toRadians(yaw))
                .rotateX((float) Math.toRadians(-pitch))
                .rotateZ((float) Math.toRadians(roll))
                .scale(Math.max(0.1F, scale));
    }

    public static float opacity(float age, float lifetime) {
        // Fades in over the first 1.5 ticks and out over the last 5. Lifetime 20 fades between 15
        // and 20; the fade-out start never drops below 1.
        return smooth(0.0F, 1.5F, age) * (1.0F - smooth(Math.max(1.0F, lifetime - 5.0F), lifetime, age));
    }

    /**
     * Wake strength while moving: fades in over the first tick of the action and out over its
     * last tick; zero outside the action.
     */
    public static float motionWakeStrength(boolean moving, float actionAge, float duration) {
        if (!moving || actionAge <= 0.0F || actionAge >= duration) {
            return 0.0F;
        }
        return smooth(0.0F, 1.0F, actionAge) * (1.0F - smooth(Math.max(0.0F, duration - 1.0F), duration, actionAge));
    }

    public static void applyGiantTransform(Matrix4f pose, float yaw, float pitch, float roll, float scale) {
        applyTransform(pose, yaw, pitch, roll, 1.0F);
        // Non-uniform stretch for the giant ribbon.
        pose.scale(scale).scale(7.769881F, 1.6899694F, 2.834449F);
    }

    /**
     * Writes one blade vertex: x, y, z, u, v, alpha, colorFactor.
     * The colour factor is how far the vertex colour is blended toward white.
     */
    public static void writeBlade(float[] arc, int index, boolean inner, int surface, float age, float lifetime,
                                  float textureScroll, float[] out) {
        int arcIndex = index * 4;
        float u = arc[arcIndex];
        float taper = arc[arcIndex + 3];
        // Opening is 0 for glow (surface < 0) and inner vertices, +1 for surface 0, and -1 for any
        // other surface. At full taper the two faces sit 0.07 apart.
        float opening = surface < 0 || inner ? 0.0F : surface == 0 ? 1.0F : -1.0F;
        float thickness = 0.035F * taper * opening;
        float rise = inner ? 0.5F + 0.024F * (float) Math.sin(age * 0.7F + u * 9.0F + textureScroll) : 0.0F;
        float rimDepth = inner ? rise * taper : 0.0F;

        out[0] = arc[arcIndex + 1];
        out[1] = thickness;
        out[2] = arc[arcIndex + 2] - rimDepth;
        out[3] = u * 1.6F + age * 0.027F + textureScroll;
        out[4] = inner ? 0.994F : 0.506F;
        // Points with taper below 0.09 fade toward the arc ends. Non-glow surfaces are reduced to
        // 65 %.
        out[5] = opacity(age, lifetime) * smooth(0.0F, 0.09F, taper) * (surface < 0 ? 1.0F : 0.65F);
        out[6] = inner ? 0.05F : 0.58F;
    }

    /** Writes a rim vertex along the blade's outer edge, partly blended toward white. */
    public static void writeRim(float[] arc, int index, int face, float age, float lifetime, float textureScroll, float[] out) {
        writeBlade(arc, index, false, face, age, lifetime, textureScroll, out);
        out[4] = 0.54F;
        out[5] *= 0.90F;
        out[6] = 0.42F;
    }

    /**
     * Writes a faint glow band vertex around the blade; only the middle row is visible.
     */
    public static void writeGlow(float[] arc, int index, int face, float age, float lifetime, float textureScroll, float[] out) {
        writeBlade(arc, index, false, -1, age, lifetime, textureScroll, out);
        float taper = arc[index * 4 + 3];
        // Offsets 0.24, -0.08 and -0.9 are scaled by taper, so the band collapses at the arc ends.
        out[2] = arc[index * 4 + 2] + (face == 0 ? 0.24F : face == 1 ? -0.08F : -0.9F) * taper;
        out[3] = 0.20F;
        out[4] = 0.54F;
        out[5] *= face == 1 ? 0.30F : 0.0F;
        out[6] = 0.035F;
    }

    /** Writes a wake vertex, using the ribbon age as the wake age. */
    public static void writeWake(float[] arc, int index, int face, int faces, float age, float lifetime,
                                 float wakeScroll, float[] out) {
        writeWake(arc, index, face, faces, age, lifetime, wakeScroll, age, out);
    }

    /**
     * Writes a trailing wake vertex: t=0 at the blade, t=1 at the tail. The wake length grows
     * with fadeAge.
     */
    public static void writeWake(float[] arc, int index, int face, int faces, float sourceAge, float lifetime,
                                 float wakeScroll, float fadeAge, float[] out) {
        int arcIndex = index * 4;
        float u = arc[arcIndex];
        float taper = arc[arcIndex + 3];
        // faces must be non-zero; face == faces marks the tail.
        float t = (float) face / faces;
        // Reach grows over the first 4 ticks of fadeAge, up to 2.3 + 1.8 * taper.
        float reveal = smooth(0.0F, 4.0F, fadeAge);
        float backReach = (2.3F + taper * 1.8F) * reveal;

        out[0] = arc[arcIndex + 1] * (1.0F - 0.12F * t);
        out[1] = 0.0F;
        out[2] = arc[arcIndex + 2] - 0.12F * taper - t * backReach;
        out[3] = t * 0.82F - sourceAge * 0.065F + wakeScroll;
        out[4] = 0.006F + u * 0.488F;
        // Falls as (1 - t)^1.5, about 0.35 at t = 0.5, with a slight dip near the blade.
        out[5] = opacity(sourceAge, lifetime) * 0.95F * taper * (float) Math.pow(1.0F - t, 1.5)
                * (0.85F + 0.15F * smooth(0.0F, 0.13F, t));
        out[6] = 0.025F;
    }

    private static float smooth(float start, float end, float value) {
        // Cubic smoothstep clamped to 0..1, giving 0.5 halfway between start and end.
        float t = Math.max(0.0F, Math.min(1.0F, (value - start) / (end - start)));
        return t * t * (3.0F - 2.0F * t);
    }
}
