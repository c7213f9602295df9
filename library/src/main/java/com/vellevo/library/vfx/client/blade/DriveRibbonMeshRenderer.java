/*
 * Turns drive-ribbon geometry into textured quads on a VertexConsumer. render first offers the
 * draw to SlashRibbonRenderPass.defer, with a callback that re-enters render using the same
 * arguments, and draws directly only when defer returns false. renderWithProvidedMaterial writes
 * quads in a fixed order of glow, wake, blade and rim. DriveRibbonGeometry fills each vertex into
 * a shared scratch array, and emit sends it out.
 */
package com.vellevo.library.vfx.client.blade;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.vellevo.library.VelleVoLibraryMod;

import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/** Emits textured, fullbright quads for a drive ribbon. */
public final class DriveRibbonMeshRenderer {
    public static final ResourceLocation TEXTURE = VelleVoLibraryMod.id("textures/effect/drive_ribbon.png");
    /**
     * Arcs are built once: 24 segments for the near LOD and 12 for the far one.
     */
    private static final float[] NEAR_ARC = DriveRibbonGeometry.createArc(24);
    private static final float[] FAR_ARC = DriveRibbonGeometry.createArc(12);
    /**
     * Scratch vertex reused for every corner; each write call overwrites all seven slots and emit
     * reads them right away, so the two calls must stay paired.
     */
    private final float[] vertex = new float[7];

    /**
     * @param wakeStrength 0..1 strength of the motion wake
     * @param wakeAge      age used to grow the wake length
     */
    public void render(VertexConsumer out, Matrix4f pose, int color, boolean near,
                       float age, float lifetime, float textureScroll, float alpha, float wakeStrength,
                       float wakeAge) {
        if (SlashRibbonRenderPass.defer(pose, TEXTURE,
                (consumer, deferredPose) -> render(consumer, deferredPose, color,
                        near, age, lifetime, textureScroll, alpha,
                        wakeStrength, wakeAge))) {
            return;
        }
        renderWithProvidedMaterial(out, pose, color, near, age,
                lifetime, textureScroll, alpha, wakeStrength, wakeAge);
    }

    public void renderWithProvidedMaterial(
            VertexConsumer out, Matrix4f pose, int color, boolean near,
            float age, float lifetime, float textureScroll, float alpha,
            float wakeStrength, float wakeAge) {
        float[] arc = near ? NEAR_ARC : FAR_ARC;
        // Each arc point holds four floats, and n+1 points give n segments, so a 100-float near
        // arc yields 24.
        int segments = arc.length / 4 - 1;
        int wakeFaces = near ? 4 : 2;
        float cr = ((color >> 16) & 255) / 255.0F;
        float cg = ((color >> 8) & 255) / 255.0F;
        float cb = (color & 255) / 255.0F;

        // Near LOD only: glow band, emitted before the blade.
        if (near) {
            // Within every loop, corners 2 and 3 take the next arc point and corners 1 and 2 take
            // the next face row, so each quad spans one segment by one face step; glow faces 0..1
            // touch rows 0 to 2.
            for (int face = 0; face < 2; face++) {
                for (int segment = 0; segment < segments; segment++) {
                    for (int corner = 0; corner < 4; corner++) {
                        DriveRibbonGeometry.writeGlow(arc, segment + (corner >= 2 ? 1 : 0),
                                face + (corner == 1 || corner == 2 ? 1 : 0), age, lifetime, textureScroll, vertex);
                        emit(out, pose, cr, cg, cb, alpha);
                    }
                }
            }
        }

        // Wake quads, faded by the wake strength.
        if (wakeStrength > 0.001F) {
            for (int face = 0; face < wakeFaces; face++) {
                for (int segment = 0; segment < segments; segment++) {
                    for (int corner = 0; corner < 4; corner++) {
                        DriveRibbonGeometry.writeWake(arc, segment + (corner >= 2 ? 1 : 0),
                                face + (corner == 1 || corner == 2 ? 1 : 0), wakeFaces, age, lifetime,
                                textureScroll, wakeAge, vertex);
                        emit(out, pose, cr, cg, cb, alpha * wakeStrength);
                    }
                }
            }
        }
        // The near LOD draws the blade twice, and writeBlade opens faces 0 and 1 to opposite
        // sides; the far LOD draws one flat sheet using surface -1.
        for (int face = 0; face < (near ? 2 : 1); face++) {
            for (int segment = 0; segment < segments; segment++) {
                for (int corner = 0; corner < 4; corner++) {
                    DriveRibbonGeometry.writeBlade(arc, segment + (corner >= 2 ? 1 : 0),
                            corner == 1 || corner == 2, near ? face : -1, age, lifetime, textureScroll, vertex);
                    emit(out, pose, cr, cg, cb, alpha);
                }
            }
        }
        if (near) {
            for (int segment = 0; segment < segments; segment++) {
                for (int corner = 0; corner < 4; corner++) {
                    // Each rim quad uses face 0 on corners 0 and 3 and face 1 on corners 1 and 2.
                    DriveRibbonGeometry.writeRim(arc, segment + (corner >= 2 ? 1 : 0), corner == 1 || corner == 2 ? 1 : 0,
                            age, lifetime, textureScroll, vertex);
                    emit(out, pose, cr, cg, cb, alpha);
                }
            }
        }
    }

    private void emit(VertexConsumer out, Matrix4f pose, float cr, float cg, float cb, float alpha) {
        float[] v = vertex;
        // Color is blended toward white by v[6]; with v[6] at 0.58 and a red channel of 0.5, the
        // output red is 0.58 + 0.5 * 0.42 = 0.79.
        float whiteAmount = v[6];
        float tintAmount = 1.0F - whiteAmount;
        // The final alpha is the pass alpha times the vertex alpha, and every vertex gets the
        // fixed light value 15728880.
        out.m_252986_(pose, v[0], v[1], v[2])
                .m_85950_(whiteAmount + cr * tintAmount, whiteAmount + cg * tintAmount,
                        whiteAmount + cb * tintAmount, alpha * v[5])
                .m_7421_(v[3], v[4]).m_85969_(15728880).m_5752_();
    }
}
