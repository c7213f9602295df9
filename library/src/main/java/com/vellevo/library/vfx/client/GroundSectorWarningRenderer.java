/*
 * Draws one ground sector warning by passing the entity's fractional age, duration, radius, angle,
 * warning yaw and color to the shared helper's single path. That path draws a faint full-angle
 * outline plus a pulsing fill whose angle widens with eased progress, and the base renderer's
 * method then runs.
 */
package com.vellevo.library.vfx.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.vellevo.library.vfx.entity.GroundSectorWarningEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * 地面扇形预警渲染器。
 */
public final class GroundSectorWarningRenderer extends EntityRenderer<GroundSectorWarningEntity> {

    private static final ResourceLocation WHITE_TEXTURE = new ResourceLocation("minecraft", "textures/block/white_concrete.png");

    public GroundSectorWarningRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(GroundSectorWarningEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        // Adding partialTick lets the expansion and pulse animate smoothly between ticks.
        float age = entity.f_19797_ + partialTick;
        GroundSectorWarningRenderHelper.renderSingle(
                poseStack,
                buffer,
                age,
                entity.getDuration(),
                entity.getRadius(),
                entity.getAngle(),
                entity.getWarningYaw(),
                entity.getColor()
        );
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(GroundSectorWarningEntity entity) {
        return WHITE_TEXTURE;
    }
}
