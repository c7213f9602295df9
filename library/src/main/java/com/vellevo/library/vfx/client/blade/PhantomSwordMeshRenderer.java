/*
 * Draws the phantom sword as full-bright textured triangles: the mesh, a halo and an optional
 * two-plane trail, all tinted by one RGB colour. Both overloads skip shader shadow passes. Under a
 * shader pack, when deferral is requested, they queue a replay lambda instead of drawing.
 * Otherwise the PoseStack overload resolves the mesh render type and calls the matrix overload,
 * which sends PhantomSwordGeometry arrays through emit.
 */
package com.vellevo.library.vfx.client.blade;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.vellevo.library.VelleVoLibraryMod;
import com.vellevo.library.vfx.client.VelleVoShaderCompat;
import com.vellevo.library.vfx.client.VelleVoTranslucentWorldRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * Renders the phantom sword mesh, its halo and an optional trail as textured triangles.
 */
public final class PhantomSwordMeshRenderer {
    public static final ResourceLocation TEXTURE = VelleVoLibraryMod.id("textures/effect/phantom_sword.png");
    /**
     * Each trail quad is drawn as triangles 0-1-2 and 0-2-3, then repeated with reversed winding
     * so it faces both ways; corners 2 and 3 take the next row, and corners 1 and 2 pass true to
     * writeTrail.
     */
    private static final int[] TRAIL_CORNERS = {0, 1, 2, 0, 2, 3, 2, 1, 0, 3, 2, 0};
    private final float[] vertex = new float[PhantomSwordGeometry.STRIDE];

    public void render(PoseStack pose, MultiBufferSource buffers, int color,
            float alpha, boolean near, float trail, float age) {
        if (VelleVoShaderCompat.isRenderingShaderShadowPass()) {
            return;
        }
        if (VelleVoShaderCompat.usingShaderPack()
                && VelleVoTranslucentWorldRenderer.shouldDefer()) {
            VelleVoTranslucentWorldRenderer.defer(pose,
                    (deferredPose, deferredBuffers) -> render(deferredPose,
                            deferredBuffers, color, alpha, near, trail, age));
            return;
        }
        // Fetches the consumer for the phantom mesh render type and draws with the stack's current
        // pose matrix.
        VertexConsumer out = buffers.m_6299_(
                SwordEffectRenderTypes.phantomSwordMesh(TEXTURE));
        render(out, pose.m_85850_().m_252922_(), color, alpha,
                near, trail, age);
    }

    public void render(VertexConsumer out, Matrix4f pose, int color, float alpha, boolean near,
                       float trail, float age) {
        if (VelleVoShaderCompat.isRenderingShaderShadowPass()) {
            return;
        }
        if (VelleVoTranslucentWorldRenderer.shouldDefer()
                && VelleVoShaderCompat.usingShaderPack()) {
            PoseStack snapshot = new PoseStack();
            // Copies the matrix values so the deferred draw uses this transform even if the
            // caller's matrix changes later.
            snapshot.m_85850_().m_252922_().set(pose);
            VelleVoTranslucentWorldRenderer.defer(snapshot,
                    (deferredPose, deferredBuffers) -> render(
                            deferredBuffers.m_6299_(SwordEffectRenderTypes
                                    .phantomSwordMesh(TEXTURE)),
                            deferredPose.m_85850_().m_252922_(), color, alpha,
                            near, trail, age));
            return;
        }
        // Reads 0xRRGGBB from the low 24 bits, so 0xFF8000 gives r 1.0, g about 0.502 and b 0;
        // alpha comes from its own parameter.
        float r = ((color >> 16) & 0xff) / 255F;
        float g = ((color >> 8) & 0xff) / 255F;
        float b = (color & 0xff) / 255F;
        float[] mesh = PhantomSwordGeometry.mesh(near);
        for (int at = 0; at < mesh.length; at += PhantomSwordGeometry.STRIDE) {
            // Only the sword mesh scrolls its texture, by -0.018 u per unit of age, so age 100
            // shifts u by -1.8.
            emit(out, pose, mesh, at, r, g, b, alpha, -age * 0.018F);
        }
        float[] halo = PhantomSwordGeometry.halo();
        for (int at = 0; at < halo.length; at += PhantomSwordGeometry.STRIDE) {
            emit(out, pose, halo, at, r, g, b, alpha, 0F);
        }
        if (trail <= 0.001F) {
            return;
        }
        // The row sent to writeTrail runs from 0 to rows inclusive, because corners 2 and 3 add
        // one.
        int rows = near ? 4 : 2;
        for (int plane = 0; plane < 2; plane++) {
            for (int row = 0; row < rows; row++) {
                for (int corner : TRAIL_CORNERS) {
                    PhantomSwordGeometry.writeTrail(plane, row + (corner >= 2 ? 1 : 0), rows,
                            corner == 1 || corner == 2, trail, age, vertex);
                    emit(out, pose, vertex, 0, r, g, b, alpha, 0F);
                }
            }
        }
    }

    private static void emit(VertexConsumer out, Matrix4f pose, float[] v, int at,
                             float r, float g, float b, float alpha, float uOffset) {
        // Vertex layout: position at 0-2, UV at 3-4, alpha factor at 5, whiteness at 6, brightness
        // at 7. Whiteness 0.25 turns r 0 into 0.25 and r 1 into 1.0, then brightness scales the
        // result; light is fixed at full brightness.
        float white = v[at + 6], tint = 1F - white, brightness = v[at + 7];
        out.m_252986_(pose, v[at], v[at + 1], v[at + 2])
                .m_85950_(
                        (white + r * tint) * brightness,
                        (white + g * tint) * brightness,
                        (white + b * tint) * brightness,
                        alpha * v[at + 5])
                .m_7421_(v[at + 3] + uOffset, v[at + 4])
                .m_85969_(0xF000F0)
                .m_5752_();
    }
}
