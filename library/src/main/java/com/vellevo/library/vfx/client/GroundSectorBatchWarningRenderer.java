/*
 * Draws a batch of ground sector warnings by handing the entity's fractional age, duration,
 * radius, angle, color and list of sector yaws to the shared helper. The helper computes one set
 * of fade and expansion values and draws an outline and a fill for each yaw into one buffer; an
 * empty list draws nothing. The base renderer's method is called afterward.
 */
package com.vellevo.library.vfx.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.vellevo.library.vfx.entity.GroundSectorBatchWarningEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * 地面扇形批量警告渲染器。
 */
public final class GroundSectorBatchWarningRenderer extends EntityRenderer<GroundSectorBatchWarningEntity> {

    private static final ResourceLocation WHITE_TEXTURE = new ResourceLocation("minecraft", "textures/block/white_concrete.png");

    public GroundSectorBatchWarningRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(GroundSectorBatchWarningEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        // Adding partialTick lets the expansion, fade-in and pulse animate between ticks.
        float age = entity.f_19797_ + partialTick;
        GroundSectorWarningRenderHelper.renderBatch(
                poseStack,
                buffer,
                age,
                entity.getDuration(),
                entity.getRadius(),
                entity.getAngle(),
                entity.getSectorYaws(),
                entity.getColor()
        );
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(GroundSectorBatchWarningEntity entity) {
        return WHITE_TEXTURE;
    }
}
