/*
 * Builds sword-shaped meshes once, when the class loads, as flat float arrays of STRIDE floats per
 * vertex and three vertices per triangle. build assembles the blade, a cross guard and two smaller
 * parts lower on z as extruded diamond-section parts through Builder, and the far LOD uses fewer
 * rings. buildHalo lays two crossed, double-sided quads over the whole sword. writeTrail computes
 * trail-strip vertices on demand.
 */
package com.vellevo.library.vfx.client.blade;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

/**
 * Shared mesh for sword-shaped VFX, in body-local coordinates with the blade along z.
 *
 * <p>Vertex layout:
 *
 * <pre>
 *  0-2  position      x, y, z
 *  3    u             position along the blade, 0 at the pommel, 1 at the tip
 *  4    v             position across the blade
 *  5    alpha
 *  6    highlight     0.04 on the flat sides, the part's highlight on the edges
 *  7    brightness
 * </pre>
 */
public final class PhantomSwordGeometry {
    /**
     * Floats per vertex; the offsets follow the layout listed above.
     */
    public static final int STRIDE = 8;

    /** Blade tip along local z. */
    public static final float TIP = 2.25F;
    /**
     * Lowest z of the mesh; together with TIP it fixes the u range, so u = (z + 1.49) / 3.74.
     */
    public static final float POMMEL = -1.49F;
    public static final float FORMATION_ANCHOR = -1.50F;

    /**
     * These arrays are shared, and mesh and halo return them directly, so a write into one would
     * change it for every caller.
     */
    private static final float[] NEAR = build(false);
    private static final float[] FAR = build(true);
    private static final float[] HALO = buildHalo();

    private PhantomSwordGeometry() {
    }

    /** Returns the detailed mesh when near, the coarse one otherwise. */
    public static float[] mesh(boolean richLod) {
        return richLod ? NEAR : FAR;
    }

    public static float[] halo() {
        return HALO;
    }

    public static void applyTransform(Matrix4f pose,
                                      float horizontalYaw,
                                      float pitch,
                                      float roll,
                                      float scale) {
        // Yaw is applied outermost, so pitch and roll act in the already-yawed frame; pitch is
        // negated before rotating about X.
        pose.rotateY((float) Math.toRadians(horizontalYaw))
                .rotateX((float) Math.toRadians(-pitch))
                .rotateZ((float) Math.toRadians(roll))
                .scale(scale);
    }

    public static void writeTrail(int plane,
                                  int sample,
                                  int samples,
                                  boolean sideB,
                                  float lifetimeT,
                                  float worldTick,
                                  float[] out) {
        // trailT is the fraction along the trail. The width ramps from 22% to full over the first
        // quarter, then narrows to 4% at the tail, and its sign depends on the side; at trailT 0.5
        // it is 0.23 * 1 * 0.52, about 0.1196.
        float trailT = (float) sample / samples;
        float trailWidth = 0.230F * (0.220F + 0.780F * Math.min(1.0F, trailT * 4.0F))
                * (1.0F - 0.96F * trailT)
                * (sideB ? 1.0F : -1.0F);

        // Plane 0 puts the width on x and any other plane puts it on y, giving two crossed strips.
        out[0] = plane == 0 ? trailWidth : 0.0F;
        out[1] = plane == 0 ? 0.0F : trailWidth;
        // The trail starts at z -1.35 and reaches 2.45 further back only when lifetimeT is 1.
        out[2] = -1.350F - 2.450F * trailT * lifetimeT;
        // u slides with worldTick, so the texture scrolls along the trail.
        out[3] = 0.800F * trailT - 0.050F * worldTick;
        out[4] = sideB ? 0.33072916F : 0.0026041667F;
        // Alpha fades in over the first quarter, falls to 0 at trailT 1, and is scaled by
        // lifetimeT.
        out[5] = 0.880F * lifetimeT * Math.min(1.0F, trailT * 4.0F) * (float) Math.pow(1.0F - trailT, 0.85D);
        out[6] = 0.270F;
        out[7] = 1.0F;
    }

    private static float[] build(boolean far) {
        Builder builder = new Builder();
        // The far blade has only a root ring and a tip ring; the near one adds a ring at 1.65, so
        // the blade narrows before the point.
        if (far) {
            builder.part(new float[][]{
                    {-0.550F, 0.140F, 0.045F, 0.0F},
                    {2.250F, 0.000F, 0.000F, 0.0F}
            }, false, 0.38F, 1.0F);
        } else {
            builder.part(new float[][]{
                    {-0.550F, 0.140F, 0.045F, 0.0F},
                    {1.650F, 0.045F, 0.017F, 0.0F},
                    {2.250F, 0.000F, 0.000F, 0.0F}
            }, false, 0.38F, 1.0F);
        }

        // Cross guard, laid out along local x.
        if (far) {
            // These rings run along x, and the fourth value shifts them in z, putting the guard
            // ends at -0.29 and the middle at -0.51; the middle's u is therefore about (−0.51 +
            // 1.49) / 3.74 ≈ 0.262.
            builder.part(new float[][]{
                    {-0.380F, 0.000F, 0.000F, -0.29F},
                    {0.000F, 0.070F, 0.100F, -0.51F},
                    {0.380F, 0.000F, 0.000F, -0.29F}
            }, true, 0.25F, 0.95F);
        } else {
            builder.part(new float[][]{
                    {-0.380F, 0.000F, 0.000F, -0.29F},
                    {-0.190F, 0.040F, 0.055F, -0.500F},
                    {0.000F, 0.070F, 0.090F, -0.51F},
                    {0.190F, 0.040F, 0.055F, -0.500F},
                    {0.380F, 0.000F, 0.000F, -0.29F}
            }, true, 0.25F, 0.95F);
        }

        builder.part(new float[][]{
                {-1.250F, 0.035F, 0.030F, 0.0F},
                {-0.590F, 0.041F, 0.033F, 0.0F}
        }, false, 0.18F, 0.90F);
        // The end rings have zero width, so their caps collapse into points and triangle drops
        // them.
        builder.part(new float[][]{
                {-1.490F, 0.000F, 0.000F, 0.0F},
                {-1.360F, 0.070F, 0.045F, 0.0F},
                {-1.180F, 0.000F, 0.000F, 0.0F}
        }, false, 0.25F, 0.95F);
        return builder.finish();
    }

    private static float[] buildHalo() {
        // The first six entries form one quad of two triangles, and the next six repeat it with
        // reversed winding, so each plane shows from both sides; 2 planes × 12 vertices × 8 gives
        // 192 floats.
        int[] corners = new int[]{0, 1, 2, 0, 2, 3, 2, 1, 0, 3, 2, 0};
        float[] out = new float[2 * corners.length * STRIDE];
        int offset = 0;
        for (int plane = 0; plane < 2; plane++) {
            for (int corner : corners) {
                boolean sideB = corner == 1 || corner == 2;
                boolean atTip = corner >= 2;
                // Plane 0 is wide, 0.48 to each side on x, and plane 1 is narrow, 0.12 on y; both
                // reach 0.25 past the tip and the pommel.
                float width = (sideB ? 1.0F : -1.0F) * (plane == 0 ? 0.480F : 0.120F);
                out[offset++] = plane == 0 ? width : 0.0F;
                out[offset++] = plane == 0 ? 0.0F : width;
                out[offset++] = atTip ? TIP + 0.25F : POMMEL - 0.25F;
                out[offset++] = atTip ? 511.0F / 512.0F : 1.0F / 512.0F;
                out[offset++] = (sideB ? 191.5F : 128.5F) / 192.0F;
                out[offset++] = plane == 0 ? 0.380F : 0.220F;
                out[offset++] = 0.020F;
                out[offset++] = 1.0F;
            }
        }
        return out;
    }

    /**
     * Collects the vertex floats of all parts, in call order, into one boxed list; finish unboxes
     * them once into the final array.
     */
    private static final class Builder {
        private final List<Float> values = new ArrayList<>();

        private void part(float[][] sourceRings,
                          boolean alongX,
                          float edgeHighlight,
                          float brightness) {
            // Each source ring is {axis position, half width, half height, height offset}. It
            // becomes four points, with edges 0 to 3 at +width, +height, -width and -height,
            // forming a diamond section. With alongX, the axis is x and the offset shifts the
            // height into z; otherwise the axis is z and the offset is ignored.
            float[][][] rings = new float[sourceRings.length][4][3];
            for (int ring = 0; ring < sourceRings.length; ring++) {
                for (int edge = 0; edge < 4; edge++) {
                    float[] profile = sourceRings[ring];
                    float widthAxis = edge == 0 ? profile[1] : edge == 2 ? -profile[1] : 0.0F;
                    float heightAxis = edge == 1 ? profile[2] : edge == 3 ? -profile[2] : 0.0F;
                    rings[ring][edge] = alongX
                            ? new float[]{profile[0], widthAxis, heightAxis + profile[3]}
                            : new float[]{widthAxis, heightAxis, profile[0]};
                }
            }
            // Each edge pair between consecutive rings becomes two side triangles at alpha 0.95,
            // and edge indices are passed through so that vertex can set v and the highlight.
            for (int segment = 0; segment < sourceRings.length - 1; segment++) {
                for (int edge = 0; edge < 4; edge++) {
                    int nextEdge = (edge + 1) % 4;
                    triangle(rings[segment][edge], rings[segment][nextEdge], rings[segment + 1][nextEdge],
                            edge, nextEdge, nextEdge, edgeHighlight, brightness, 0.95F);
                    triangle(rings[segment][edge], rings[segment + 1][nextEdge], rings[segment + 1][edge],
                            edge, nextEdge, edge, edgeHighlight, brightness, 0.95F);
                }
            }
            // End caps close the shell.
            float[][] rear = rings[0];
            float[][] tipRing = rings[rings.length - 1];
            // The caps are fainter, at alpha 0.14, and the rear and tip caps are wound in opposite
            // directions.
            triangle(rear[0], rear[3], rear[2], 0, 3, 2, edgeHighlight, brightness, 0.14F);
            triangle(rear[0], rear[2], rear[1], 0, 2, 1, edgeHighlight, brightness, 0.14F);
            triangle(tipRing[0], tipRing[1], tipRing[2], 0, 1, 2, edgeHighlight, brightness, 0.14F);
            triangle(tipRing[0], tipRing[2], tipRing[3], 0, 2, 3, edgeHighlight, brightness, 0.14F);
        }

        private void triangle(float[] p0, float[] p1, float[] p2,
                              int edge0, int edge1, int edge2,
                              float edgeHighlight, float brightness, float alpha) {
            float abX = p1[0] - p0[0];
            float abY = p1[1] - p0[1];
            float abZ = p1[2] - p0[2];
            float acX = p2[0] - p0[0];
            float acY = p2[1] - p0[1];
            float acZ = p2[2] - p0[2];
            float nx = abY * acZ - abZ * acY;
            float ny = abZ * acX - abX * acZ;
            float nz = abX * acY - abY * acX;
            // A near-zero cross product means a degenerate triangle, such as a cap on a zero-width
            // ring, and it is skipped entirely.
            if (nx * nx + ny * ny + nz * nz < 1.0E-12F) return;

            vertex(p0, edge0, edgeHighlight, brightness, alpha);
            vertex(p1, edge1, edgeHighlight, brightness, alpha);
            vertex(p2, edge2, edgeHighlight, brightness, alpha);
        }

        private void vertex(float[] p,
                            int edge,
                            float edgeHighlight,
                            float brightness,
                            float alpha) {
            for (float component : p) values.add(component);
            // u runs from 0 at POMMEL to 1 at TIP; z 1.65 gives (1.65 + 1.49) / 3.74 ≈ 0.840.
            values.add((p[2] - POMMEL) / (TIP - POMMEL));
            // Edge 0 maps to 1, edge 2 to 0, and edges 1 and 3 to 0.5, scaled into the 64.5 to
            // 127.5 band out of 192.
            float across = edge == 0 ? 1.0F : edge == 2 ? 0.0F : 0.5F;
            values.add((64.5F + 63.0F * across) / 192.0F);
            values.add(alpha);
            // Edges 1 and 3 are the height extremes of the diamond, so only those vertices carry
            // the part's highlight.
            values.add(edge == 1 || edge == 3 ? edgeHighlight : 0.04F);
            values.add(brightness);
        }

        private float[] finish() {
            float[] out = new float[values.size()];
            for (int i = 0; i < out.length; i++) out[i] = values.get(i);
            return out;
        }
    }
}
