/*
 * Both hooks ask VelleVoSkyRenderer the same question about the client's current level. That keeps
 * the extra sky and the hidden clouds switching on and off together, in the same frame.
 */
package com.vellevo.library.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.vellevo.library.sky.client.VelleVoSkyRenderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Renders the temporary sky after the vanilla sky pass and hides vanilla
 * clouds while it is shown.
 */
@Mixin(LevelRenderer.class)
public abstract class LevelRendererMixin {
    /**
     * Injected at the tail of renderSky, so the temporary sky draws over the finished vanilla sky
     * using the same pose stack, projection matrix, camera and partial tick.
     */
    @Inject(method = "renderSky",
            at = @At("TAIL"))
    private void vellevo$renderTemporarySkyAfterLevelSky(
            PoseStack poseStack,
            Matrix4f projectionMatrix,
            float partialTick,
            Camera camera,
            boolean bright,
            Runnable fogSetup,
            CallbackInfo callbackInfo) {
        // renderSky takes no level parameter, so the level is read from the client singleton.
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (!VelleVoSkyRenderer.shouldRenderTemporarySkyInVanillaSkyPass(level)) {
            return;
        }
        VelleVoSkyRenderer.renderSky(level, partialTick, camera, projectionMatrix, poseStack);
    }

    @Inject(method = "renderClouds",
            at = @At("HEAD"),
            cancellable = true)
    private void vellevo$hideVanillaCloudsDuringTemporarySky(
            PoseStack poseStack,
            Matrix4f projectionMatrix,
            float partialTick,
            double cameraX,
            double cameraY,
            double cameraZ,
            CallbackInfo callbackInfo) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (VelleVoSkyRenderer.shouldRenderTemporarySkyInVanillaSkyPass(level)) {
            // Cancelling at HEAD skips the whole vanilla cloud render for this frame. When the
            // check is false, clouds render as usual.
            callbackInfo.cancel();
        }
    }
}
