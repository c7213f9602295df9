/*
 * Parametric geometry for two twisting ribbons on a figure-eight loop, plus their colors, an
 * age-based opacity and a lift that keeps the shape clear of a plane. point maps a band, a
 * position along the loop in 0..1 and an age to a 3D point. groundLift samples point to find how
 * far the shape reaches along a depth direction.
 */
package com.vellevo.library.vfx;

public final class VelleVoRibbonGeometry {
    public static final int SEGMENTS = 128;
    public static final int RIBBONS = 2;
    public static final float CENTER_STAR_LENGTH = 0.26F, CENTER_STAR_WIDTH = 0.010F;
    public static final float CENTER_GLOW_LENGTH = 0.29F, CENTER_GLOW_WIDTH = 0.025F;

    private VelleVoRibbonGeometry() {
    }

    public static int color(int band) {
        return band == 0 ? 0x66DFFF : 0xF29BDF;
    }

    public static float opacity(float age, float lifetime) {
        // Fades in over the first 20 ticks and out quadratically with age/lifetime; lifetimes
        // below 1 count as 1. For example, age 10 with lifetime 20 gives 0.5 * 0.75 = 0.375.
        float oldness = Math.max(0.0F, Math.min(1.0F, age / Math.max(1.0F, lifetime)));
        float fadeIn = Math.max(0.0F, Math.min(1.0F, age / 20.0F));
        return fadeIn * Math.max(0.0F, 1.0F - oldness * oldness);
    }

    public static float groundLift(float age, float scale, float depthX, float depthY, float depthZ) {
        float farthest = -0.29999998F;
        float[] point = new float[3];
        // Samples both edges of every segment of each ribbon at half-width 0.11 and keeps the most
        // negative projection onto the depth vector.
        for (int band = 0; band < RIBBONS; ++band) {
            for (int i = 0; i <= SEGMENTS; ++i)
                for (int side = -1; side <= 1; side += 2) {
                    point(band, i / (float) SEGMENTS, age, 0.11F, side, point);
                    farthest = Math.min(farthest, point[0] * depthX + point[1] * depthY + point[2] * depthZ - 0.001F);
                }
        }
        // Twelve particle points, six per band, with small fixed jitter; their z is left out of
        // the projection.
        for (int particle = 0; particle < 12; ++particle) {
            point(particle / 6, 0.18F + particle % 6 * 0.14F, age, 0.0F, 0.0F, point);
            point[0] += (float)Math.sin(particle * 2.3D) * 0.07F;
            point[1] += (float)Math.cos(particle * 3.1D) * 0.07F;
            farthest = Math.min(farthest, point[0] * depthX + point[1] * depthY - 0.010F);
        }
        // The lift grows with scale times the farthest negative reach and is never below 1.5.
        return Math.max(1.5F, 0.75F - scale * farthest);
    }

    public static void point(int band, float along, float age, float lift, float side, float[] result) {
        double angle = along * Math.PI * 2.0D;
        // Ribbons grow out from the centre, with emerge easing out from 0 to 1 by age 0.4.
        double emerge = 1.0D - Math.pow(1.0D - Math.min(1.0D, age * 2.5D), 3.0D);
        // gate is zero where sin(angle) is zero, at along 0, 0.5 and 1, and rises smoothly to 1
        // once |sin| passes 0.22, pinching the ribbon to a point at the crossing.
        double gatePosition = Math.abs(Math.sin(angle)) / 0.22D;
        double gate = Math.min(1.0D, gatePosition);
        gate = gate * gate * (3.0D - 2.0D * gate);
        double x = Math.sin(angle), y = 0.45D * Math.sin(angle * 2.0D), z = 0.12D * Math.cos(angle) * gate;
        double dirX = Math.cos(angle), dirY = 0.90D * Math.cos(angle * 2.0D);
        // (-dirY, dirX) scaled by invLength is the unit normal to the xy tangent; the length never
        // reaches zero, because cos(angle) and cos(2·angle) are never both zero.
        double invLength = 1.0D / Math.sqrt(dirX * dirX + dirY * dirY);
        double twist = angle * 0.5D + age * 0.65D;
        double taper = 0.35D + 0.65D * x * x;
        // side picks the edge and lift sets the half-width, while each band adds a small offset of
        // opposite sign so the two ribbons separate.
        double width = (side * lift * taper + (band == 0 ? -1 : 1) * 0.025D * Math.sin(angle * 0.5D)) * gate;
        double sideOffset = width * Math.cos(twist);
        x -= dirY * invLength * sideOffset;
        y += dirX * invLength * sideOffset;
        z += width * Math.sin(twist);
        double sway = 0.08D;
        // Turns the whole shape by 0.08 radians in the xy plane.
        double rotatedX = x * Math.cos(sway) - y * Math.sin(sway),
                rotatedY = x * Math.sin(sway) + y * Math.cos(sway);
        result[0] = (float)(rotatedX * emerge);
        result[1] = (float)(rotatedY * emerge);
        result[2] = (float)(z * emerge);
    }

    public static float layerDepth(float along, int band) {
        // Band 0 gets no depth offset; band 1 gets a tiny one that peaks at along 0.25 and 0.75.
        double wave = Math.sin(along * Math.PI * 2.0D);
        return (float)(band * 0.0005D * wave * wave);
    }
}
