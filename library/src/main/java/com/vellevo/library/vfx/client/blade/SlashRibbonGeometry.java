/*
 * Pure functions that turn an arc sample and the swing progress into slash vertices. createArc
 * precomputes a sine, cosine, width and u for each sample, and writeVertex builds position, UV,
 * alpha and highlight from them. The surface and side writers add offsets on top of writeVertex,
 * and writeShard places splinter corners on its own.
 */
package com.vellevo.library.vfx.client.blade;

import org.joml.Matrix4f;

/**
 * Deterministic geometry for the slash ribbon arc and its shards.
 */
public final class SlashRibbonGeometry {
    private static final float DEGREES = 0.017453292F;

    public static final int SURFACE_COUNT = 2;
    public static final int SHARD_COUNT = 3;

    private SlashRibbonGeometry() {
    }

    public static void applyTransform(Matrix4f pose, float yaw, float roll, float progress, float scale) {
        pose.rotateY(-yaw * DEGREES);
        pose.rotateZ(roll * DEGREES);
        // Sweeps the slash across 135 degrees: +67.5 at progress 0, 0 at 0.5 and -67.5 at 1,
        // applied in the frame already turned by yaw and roll.
        pose.rotateY((67.5F - 135.0F * progress) * DEGREES);
        pose.scale(scale);
    }

    public static float outerRadius(float progress) {
        return 3.6F + 0.6F * progress;
    }

    public static float opacity(float progress) {
        float p = Math.max(0F, Math.min(1F, progress));
        // Fades as 1 - p^4 on the clamped progress, so opacity stays high early: 0.9375 at 0.5 and
        // 0 at 1.
        return 1F - p * p * p * p;
    }

    private static float smooth(float start, float end, float value) {
        float t = Math.max(0F, Math.min(1F, (value - start) / (end - start)));
        return t * t * (3F - 2F * t);
    }

    /** Returns {@code segments + 1} vertices as {@code {sin, cos, width, u}}. */
    public static float[] createArc(int segments) {
        if (segments < 2) {
            throw new IllegalArgumentException("At least two ribbon segments are required");
        }
        float[] arc = new float[(segments + 1) * 4];
        for (int i = 0; i <= segments; i++) {
            float u = (float) i / segments;
            // Samples span -78 to +78 degrees; x uses sin and z uses cos, so u 0.5 points along
            // +z.
            double angle = Math.toRadians(-78.0 + 156.0 * u);
            arc[i * 4] = (float) Math.sin(angle);
            arc[i * 4 + 1] = (float) Math.cos(angle);
            float bladeWidth = 1.0F + 0.5F * (1.0F - smooth(0.55F, 0.9F, u));
            // Width ramps in over the first 13%, tapers by (1-u)^1.4 and is widened 1.5x before u
            // 0.55. At u 0.5 it is 0.008 + 2.55 * 0.379 * 1.5, about 1.457, and both ends keep the
            // 0.008 floor.
            arc[i * 4 + 2] = 0.008F + 2.55F * smooth(0.0F, 0.13F, u) * (float) Math.pow(1.0 - u, 1.4) * bladeWidth;
            arc[i * 4 + 3] = u;
        }
        return arc;
    }

    public static float radius(float[] arc, int index, boolean inner, float progress) {
        float outer = outerRadius(progress);
        // Width scales with the outer radius, so the inner edge keeps its proportion as the arc
        // grows from 3.6 to 4.2.
        float width = arc[index * 4 + 2] * (outer / 3.6F);
        return inner ? outer - width : outer;
    }

    public static float height(float[] arc, int index, boolean inner, float progress) {
        return inner ? -0.055F * arc[index * 4 + 2] : 0F;
    }

    /**
     * @param layer zero for the solid base layer, one for the brighter overlay
     */
    public static void writeVertex(float[] arc, int index, boolean inner, float p, int layer, float[] out) {
        int at = index * 4;
        float u = arc[at + 3];
        float radius = radius(arc, index, inner, p);
        if (layer == 0) {
            // The base layer is pushed 0.055 outward on both edges, while the overlay pulls its
            // inner edge 17% toward the outer edge and so comes out narrower.
            radius += 0.055F;
        } else {
            if (inner) {
                radius += (outerRadius(p) - radius) * 0.17F;
            }
        }
        out[0] = arc[at] * radius;
        out[1] = height(arc, index, inner, p) + (layer == 1 ? 0.012F : 0F);
        out[2] = arc[at + 1] * radius;
        // Each layer scrolls u at its own rate and samples its own half of the v range: layer 0
        // uses 1.5/128 to 62.5/128, and layer 1 adds 64.
        out[3] = u * (layer == 0 ? 0.9F : 1.1F) - p * (layer == 0 ? 0.42F : 0.78F);
        out[4] = (layer * 64 + (inner ? 62.5F : 1.5F)) / 128F;
        // Alpha fades in over the first 6% of the arc and out over the last 18%.
        float edge = smooth(0.0F, 0.06F, u) * (1.0F - smooth(0.82F, 1.0F, u));
        out[5] = opacity(p) * edge;
        out[6] = layer == 0 ? 0.09F : (0.22F + 0.48F * (1.0F - smooth(0.12F, 0.62F, u)));
    }

    private static float halfThickness(float u, float p) {
        return 0.050F * smooth(0F, 0.08F, u) * (1F - smooth(0.60F, 1F, u));
    }

    /**
     * @param surface zero for the cutting plane above centreline, one for the mirror below
     */
    public static void writeSurfaceVertex(float[] arc, int index, boolean inner, float p, int layer, int surface, float[] out) {
        writeVertex(arc, index, inner, p, layer, out);
        // Surface 0 lifts the vertex by the half thickness and any other surface lowers it; the
        // offset is zero at the arc ends, and alpha is halved.
        out[1] += (surface == 0 ? 1 : -1) * halfThickness(arc[index * 4 + 3], p);
        out[5] *= 0.5F;
    }

    /**
     * @param surface zero for the upper face, one for the lower face
     */
    public static void writeSideVertex(float[] arc, int index, boolean inner, float p, int surface, float[] out) {
        writeSurfaceVertex(arc, index, inner, p, 0, surface, out);
        if (!inner) {
            out[4] = 0.55F;
        }
        out[5] *= inner ? 0.32F : 1.10F;
        out[6] = inner ? 0.09F : 0.24F;
    }

    /**
     * @return visibility of a short-lived energy splinter
     */
    public static float writeShard(int index, float progress, float[] vertices) {
        // Shards are born at progress 0.10, 0.17 and 0.24 and each lives for 0.52 of progress;
        // outside that span the vertices are left untouched and 0 is returned.
        float birth = 0.10F + index * 0.07F;
        float age = (progress - birth) / 0.52F;
        if (age <= 0F || age >= 1F) {
            return 0F;
        }
        float angle = (-68 + index * 11 + 135F * (progress - birth) - age * 7F) * DEGREES;
        float sin = (float) Math.sin(angle), cos = (float) Math.cos(angle);
        float radius = outerRadius(birth) + 0.120F + age * 0.220F;
        float x = sin * radius, z = cos * radius, y = 0.045F + age * 0.120F;
        float length = (0.20F + index * 0.045F) * (1F - age * 0.55F);
        float width = (0.026F + index * 0.006F) * (1F - age * 0.45F);
        // The four corners form a diamond: the tips lie along the arc tangent at plus or minus
        // length, and the sides lie along the radius at plus or minus width.
        vertices[0] = x - cos * length;
        vertices[1] = y;
        vertices[2] = z + sin * length;
        vertices[3] = x + sin * width;
        vertices[4] = y;
        vertices[5] = z + cos * width;
        vertices[6] = x + cos * length;
        vertices[7] = y;
        vertices[8] = z - sin * length;
        vertices[9] = x - sin * width;
        vertices[10] = y;
        vertices[11] = z - cos * width;
        // Visibility rises to full by age 1/9, then decays as (1-age)^2; shard 0 at progress 0.36
        // has age 0.5 and visibility 0.25.
        return Math.min(1F, age * 9F) * (1F - age) * (1F - age);
    }
}
