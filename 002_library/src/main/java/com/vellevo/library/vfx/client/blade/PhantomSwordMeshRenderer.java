package com.vellevo.library.vfx.client.blade;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.vellevo.library.VelleVoLibraryMod;
import com.vellevo.library.vfx.client.VelleVoShaderCompat;
import com.vellevo.library.vfx.client.VelleVoTranslucentWorldRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public final class PhantomSwordMeshRenderer {
    public static final ResourceLocation TEXTURE =
            VelleVoLibraryMod.id("textures/effect/phantom_sword.png");
    private static final int[] TRAIL_CORNERS =
            {0, 1, 2, 0, 2, 3, 2, 1, 0, 3, 2, 0};
    private final float[] vertex = new float[8];

    public void render(PoseStack pose, MultiBufferSource buffers, int color,
            float alpha, boolean large, float trail, float age) {
        if (VelleVoShaderCompat.isRenderingShaderShadowPass()) {
            return;
        }
        if (VelleVoShaderCompat.usingShaderPack()
                && VelleVoTranslucentWorldRenderer.shouldDefer()) {
            VelleVoTranslucentWorldRenderer.defer(pose,
                    (deferredPose, deferredBuffers) -> render(deferredPose,
                            deferredBuffers, color, alpha, large, trail, age));
            return;
        }
        VertexConsumer out = buffers.m_6299_(
                SwordEffectRenderTypes.phantomSwordMesh(TEXTURE));
        render(out, pose.m_85850_().m_252922_(), color, alpha,
                large, trail, age);
    }

    public void render(VertexConsumer out, Matrix4f pose, int color,
            float alpha, boolean large, float trail, float age) {
        if (VelleVoShaderCompat.isRenderingShaderShadowPass()) {
            return;
        }
        if (VelleVoTranslucentWorldRenderer.shouldDefer()
                && VelleVoShaderCompat.usingShaderPack()) {
            PoseStack snapshot = new PoseStack();
            snapshot.m_85850_().m_252922_().set(pose);
            VelleVoTranslucentWorldRenderer.defer(snapshot,
                    (deferredPose, deferredBuffers) -> render(
                            deferredBuffers.m_6299_(SwordEffectRenderTypes
                                    .phantomSwordMesh(TEXTURE)),
                            deferredPose.m_85850_().m_252922_(), color, alpha,
                            large, trail, age));
            return;
        }
        float red = ((color >> 16) & 255) / 255.0f;
        float green = ((color >> 8) & 255) / 255.0f;
        float blue = (color & 255) / 255.0f;
        float[] mesh = PhantomSwordGeometry.mesh(large);
        for (int index = 0; index < mesh.length; index += 8) {
            emit(out, pose, mesh, index, red, green,
                    blue, alpha, -age * 0.018f);
        }
        float[] halo = PhantomSwordGeometry.halo();
        for (int index = 0; index < halo.length; index += 8) {
            emit(out, pose, halo, index, red, green, blue, alpha, 0.0f);
        }
        if (trail <= 0.001f) {
            return;
        }
        int trailRows = large ? 4 : 2;
        for (int plane = 0; plane < 2; plane++) {
            for (int row = 0; row < trailRows; row++) {
                for (int corner : TRAIL_CORNERS) {
                    PhantomSwordGeometry.writeTrail(plane,
                            row + (corner >= 2 ? 1 : 0), trailRows,
                            corner == 1 || corner == 2, trail, age, vertex);
                    emit(out, pose, vertex, 0, red, green, blue, alpha, 0.0f);
                }
            }
        }
    }

    private static void emit(VertexConsumer out, Matrix4f pose, float[] v,
            int i, float red, float green, float blue, float alpha, float scrollU) {
        float highlight = v[i + 6];
        float colorMix = 1.0f - highlight;
        float brightness = v[i + 7];
        out.m_252986_(pose, v[i], v[i + 1], v[i + 2])
                .m_85950_((highlight + red * colorMix) * brightness,
                        (highlight + green * colorMix) * brightness,
                        (highlight + blue * colorMix) * brightness,
                        alpha * v[i + 5])
                .m_7421_(v[i + 3] + scrollU, v[i + 4])
                .m_85969_(0xF000F0)
                .m_5752_();
    }
}
