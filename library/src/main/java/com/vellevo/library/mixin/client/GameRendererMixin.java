/*
 * Hooks into GameRenderer to add screen effects, screen shake and extra world passes to each
 * frame. A flag is set at the head of renderLevel and cleared at the head of renderItemInHand, so
 * shake only reaches bobHurt calls made before the held item starts rendering. Right after
 * LevelRenderer.renderLevel returns, the sky overlay, deferred effects and translucent effects run
 * in that order. The sky overlay uses the shadowed camera and a matrix rebuilt from the frame's
 * field of view.
 */
package com.vellevo.library.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.vellevo.library.sky.client.VelleVoSkyRenderer;
import com.vellevo.library.vfx.client.ScreenEffectHandler;
import com.vellevo.library.vfx.client.ScreenShakeHandler;
import com.vellevo.library.vfx.client.VelleVoDeferredWorldRenderer;
import com.vellevo.library.vfx.client.VelleVoTranslucentWorldRenderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameRenderer.class)
public abstract class GameRendererMixin {
    /**
     * Shadowed Minecraft instance held by GameRenderer; its level is read in the deferred pass.
     */
    @Shadow @Final private Minecraft f_109059_;
    /**
     * Shadowed camera, reused both for the field-of-view query and for the sky overlay.
     */
    @Shadow @Final private Camera f_109054_;
    /**
     * Read only by the bobHurt hook. Nothing here resets it when renderLevel ends, only when
     * renderItemInHand begins.
     */
    private boolean vellevo$renderingWorld;

    @Inject(method = "render",
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/pipeline/RenderTarget;bindWrite(Z)V",
                    ordinal = 0))
    private void vellevo$screenEffects(float partialTick, long nanos, boolean renderLevel, CallbackInfo callbackInfo) {
        // Injected just before the first bindWrite call in render; frames that don't render the
        // level skip screen effects entirely.
        if (renderLevel) ScreenEffectHandler.render(partialTick);
    }

    @Inject(method = "renderLevel", at = @At("HEAD"))
    private void vellevo$beginWorldRender(float partialTicks, long finishTimeNano, PoseStack poseStack,
                                              CallbackInfo callbackInfo) {
        vellevo$renderingWorld = true;
    }

    @Inject(method = "renderItemInHand", at = @At("HEAD"))
    private void vellevo$beginHandRender(PoseStack poseStack, Camera camera, float partialTick,
                                             CallbackInfo callbackInfo) {
        vellevo$renderingWorld = false;
    }

    @Inject(method = "bobHurt", at = @At("HEAD"))
    private void vellevo$applyImpactScreenShake(PoseStack poseStack, float partialTick, CallbackInfo callbackInfo) {
        // The shake translation is applied to the same pose stack bobHurt receives, so it stacks
        // with the vanilla hurt bob.
        if (vellevo$renderingWorld) ScreenShakeHandler.applyScreenTranslation(poseStack, partialTick);
    }

    @Shadow
    protected abstract double m_109141_(Camera activeRenderInfo, float partialTicks, boolean useFOVSetting);

    @Shadow public abstract Matrix4f m_253088_(double fov);

    @Inject(method = "renderLevel",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/LevelRenderer;renderLevel(Lcom/mojang/blaze3d/vertex/PoseStack;FJZLnet/minecraft/client/Camera;Lnet/minecraft/client/renderer/GameRenderer;Lnet/minecraft/client/renderer/LightTexture;Lorg/joml/Matrix4f;)V",
                    shift = At.Shift.AFTER))
    private void vellevo$renderDeferredWorldEffects(float partialTicks, long finishTimeNano, PoseStack poseStack,
                                                        CallbackInfo callbackInfo) {
        // The FOV setting is included (true), so the matrix from m_253088_ matches the field of
        // view of the frame being drawn.
        double fov = m_109141_(f_109054_, partialTicks, true);
        VelleVoSkyRenderer.renderAfterLevel(f_109059_.f_91073_, partialTicks, f_109054_,
                m_253088_(fov), poseStack);
        // These two passes run once per renderLevel, after the sky overlay, with no arguments;
        // they rely on whatever state their classes collected earlier.
        VelleVoDeferredWorldRenderer.renderDeferred();
        VelleVoTranslucentWorldRenderer.render();
    }
}
