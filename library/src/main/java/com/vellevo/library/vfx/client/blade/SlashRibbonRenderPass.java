/*
 * Draws a slash ribbon either at once into the caller's buffer source or, when a shader pack is
 * active and deferral is allowed, queues it on the translucent world renderer to run later with a
 * copy of the current pose. The Draw callback supplies the vertices in both cases.
 */
package com.vellevo.library.vfx.client.blade;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.vellevo.library.vfx.client.VelleVoShaderCompat;
import com.vellevo.library.vfx.client.VelleVoTranslucentWorldRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public final class SlashRibbonRenderPass {
    private SlashRibbonRenderPass() {
    }

    public static void render(PoseStack poseStack, MultiBufferSource bufferSource,
                              ResourceLocation texture, Draw draw) {
        // defer returns true both when it queued the draw and when it dropped it for a shadow
        // pass, so the immediate draw runs only on false.
        boolean deferred = defer(poseStack.m_85850_().m_252922_(), texture, draw);
        if (!deferred) {
            draw.render(bufferSource.m_6299_(SwordEffectRenderTypes.slashRibbon(texture)),
                    poseStack.m_85850_().m_252922_());
        }
    }

    public static boolean defer(Matrix4f pose, ResourceLocation texture, Draw draw) {
        // During a shader shadow pass nothing is drawn or queued; returning true just stops render
        // from drawing immediately.
        if (VelleVoShaderCompat.isRenderingShaderShadowPass()) {
            return true;
        }
        // An m33 near 1 means an orthographic projection, which is drawn immediately.
        if (!VelleVoTranslucentWorldRenderer.shouldDefer()
                || Math.abs(RenderSystem.getProjectionMatrix().m33()) >= 0.5F
                || !VelleVoShaderCompat.usingShaderPack()) {
            return false;
        }

        // The caller's pose stack keeps changing after this returns, so the current matrix values
        // are copied into a fresh stack that the queued callback owns.
        PoseStack deferredPose = new PoseStack();
        deferredPose.m_85850_().m_252922_().set(pose);
        // The queued callback gets its pose and buffer source from the translucent renderer when
        // it runs, not from this call.
        VelleVoTranslucentWorldRenderer.defer(deferredPose, (restorePose, deferredBufferSource) ->
                draw.render(deferredBufferSource.m_6299_(SwordEffectRenderTypes.slashRibbon(texture)),
                        restorePose.m_85850_().m_252922_()));
        return true;
    }

    @FunctionalInterface
    public interface Draw {
        void render(VertexConsumer buffer, Matrix4f pose);
    }
}
