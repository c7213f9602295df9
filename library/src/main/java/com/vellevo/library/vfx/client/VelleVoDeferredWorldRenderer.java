/*
 * Queues world render calls while VelleVoShaderCompat reports a shader pack in use outside its
 * shadow pass, and replays them later in one batch. Callers check shouldDefer, then pass a call to
 * defer, which stores copies of the current pose, normal and projection matrices with it.
 * renderDeferred drains the queue, restores each call's matrices and runs all calls into one
 * shared buffer source, then calls m_109911_ on it once. renderingDeferred is true during replay,
 * so shouldDefer returns false and replayed calls draw directly instead of queuing again.
 */
package com.vellevo.library.vfx.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

@OnlyIn(Dist.CLIENT)
public final class VelleVoDeferredWorldRenderer {
    private static final List<RenderData> DEFERRED_RENDERS = new ArrayList<>();
    private static boolean renderingDeferred;

    private VelleVoDeferredWorldRenderer() {
    }

    public static boolean shouldDefer() {
        return !renderingDeferred && VelleVoShaderCompat.usingShaderPack()
                && !VelleVoShaderCompat.isRenderingShaderShadowPass();
    }

    public static boolean isRenderingDeferred() {
        return renderingDeferred;
    }

    public static void defer(PoseStack poseStack, RenderCall renderCall) {
        synchronized (DEFERRED_RENDERS) {
            DEFERRED_RENDERS.add(new RenderData(poseStack, renderCall));
        }
    }

    public static void renderDeferred() {
        if (DEFERRED_RENDERS.isEmpty()) {
            return;
        }
        // During the shadow pass, or when f_91073_ is null, the queue is dropped instead of
        // replayed; clear also empties VelleVoTranslucentWorldRenderer.
        if (VelleVoShaderCompat.isRenderingShaderShadowPass()
                || Minecraft.m_91087_().f_91073_ == null) {
            clear();
            return;
        }

        List<RenderData> renders;
        synchronized (DEFERRED_RENDERS) {
            // Copying and emptying happen under the lock, so anything deferred during replay lands
            // in the next batch rather than this one.
            renders = new ArrayList<>(DEFERRED_RENDERS);
            DEFERRED_RENDERS.clear();
        }

        // Each replayed call overwrites the global projection, so it is saved here and restored in
        // finally even if a call throws.
        Matrix4f previousProjection = new Matrix4f(RenderSystem.getProjectionMatrix());
        MultiBufferSource.BufferSource bufferSource =
                Minecraft.m_91087_().m_91269_().m_110104_();
        try {
            renderingDeferred = true;
            // Replay each call with the matrices captured when it was deferred.
            for (RenderData data : renders) {
                RenderSystem.getProjectionMatrix().set(data.projection);
                PoseStack restored = new PoseStack();
                restored.m_85850_().m_252922_().set(data.pose);
                restored.m_85850_().m_252943_().set(data.normal);
                data.renderCall.render(restored, bufferSource);
            }
            bufferSource.m_109911_();
        } finally {
            renderingDeferred = false;
            RenderSystem.getProjectionMatrix().set(previousProjection);
        }
    }

    public static void clear() {
        VelleVoTranslucentWorldRenderer.clear();
        synchronized (DEFERRED_RENDERS) {
            DEFERRED_RENDERS.clear();
        }
    }

    @FunctionalInterface
    public interface RenderCall {
        void render(PoseStack poseStack, MultiBufferSource.BufferSource bufferSource);
    }

    private static final class RenderData {
        private final Matrix4f pose;
        private final Matrix3f normal;
        private final Matrix4f projection;
        private final RenderCall renderCall;

        /**
         * Matrices are copied at defer time, so later changes to the caller's PoseStack or
         * projection don't affect the replay.
         */
        private RenderData(PoseStack poseStack, RenderCall renderCall) {
            this.pose = new Matrix4f(poseStack.m_85850_().m_252922_());
            this.normal = new Matrix3f(poseStack.m_85850_().m_252943_());
            this.projection = new Matrix4f(RenderSystem.getProjectionMatrix());
            this.renderCall = renderCall;
        }
    }
}
