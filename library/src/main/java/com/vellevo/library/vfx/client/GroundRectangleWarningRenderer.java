/*
 * Draws a flat, yaw-rotated rectangular ground warning for a GroundRectangleWarningEntity,
 * optionally shifted onto a tracked position. The render method turns the entity's age and
 * duration into an eased progress and a fade factor. It then emits a faint full-size base quad,
 * optional gradient walls facing outward, and a fill quad that grows with progress, all into one
 * buffer. Geometry is built from local right and forward offsets, which axes(yaw) and vertex()
 * turn into world X and Z.
 */
package com.vellevo.library.vfx.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.vellevo.library.vfx.entity.GroundRectangleWarningEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * 地面矩形预警渲染器。
 */
public class GroundRectangleWarningRenderer extends EntityRenderer<GroundRectangleWarningEntity> {

    /**
     * A white texture, so the per-vertex RGBA sets the visible colour.
     */
    private static final ResourceLocation WHITE_TEXTURE = new ResourceLocation("minecraft", "textures/block/white_concrete.png");
    /**
     * Height of the base quad; the fill is drawn 0.01 higher so the two layers do not share a
     * plane.
     */
    private static final float GROUND_Y = 0.05F;

    public GroundRectangleWarningRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public Vec3 m_7860_(GroundRectangleWarningEntity entity, float partialTick) {
        Vec3 trackedPosition = entity.getTrackedRenderPosition(partialTick);
        // A null tracked position keeps the base offset unchanged.
        if (trackedPosition == null) {
            return super.m_7860_(entity, partialTick);
        }
        // 渲染偏移 = 跟踪位置 - 实体插值位置
        Vec3 warningPosition = new Vec3(
                Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_()),
                Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_()),
                Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_())
        );
        return trackedPosition.m_82546_(warningPosition);
    }

    @Override
    public void m_7392_(GroundRectangleWarningEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        float age = entity.f_19797_ + partialTick;
        // Durations below 1 tick count as 1, so the division below never hits zero.
        float duration = Math.max(1.0F, entity.getDuration());
        float warningProgress = Mth.m_14036_(age / duration, 0.0F, 1.0F);
        // Eased progress is sin(progress·π/2) squared; at half the duration sin(π/4)≈0.707 gives
        // 0.5, and it reaches 1 once age reaches duration.
        float easedProgress = Mth.m_14031_(warningProgress * (float) (Math.PI / 2));
        easedProgress *= easedProgress;
        float fadeIn = Mth.m_14036_(age / 3.0F, 0.0F, 1.0F);
        float fadeOutAge = Math.max(0.0F, age - duration);
        // Fade-in takes 3 ticks; fade-out begins only after age passes duration and lasts 10
        // ticks, e.g. duration 20 and age 25 give fadeOut 0.5.
        float fadeOut = 1.0F - Mth.m_14036_(fadeOutAge / 10.0F, 0.0F, 1.0F);
        float alphaScale = fadeIn * fadeOut;
        // From age duration + 10 onward alpha is zero, so nothing is drawn and the base render is
        // not called.
        if (alphaScale <= 0.0F) {
            return;
        }
        float[] rgb = extractRgb(entity.getColor());
        // Each channel rises toward 1 by as much as fadeOut has dropped, so the warning whitens
        // while vanishing, e.g. fadeOut 0.5 turns red 0.4 into 0.9.
        float colorBoost = 1.0F - fadeOut;
        float red = Mth.m_14036_(rgb[0] + colorBoost, 0.0F, 1.0F);
        float green = Mth.m_14036_(rgb[1] + colorBoost, 0.0F, 1.0F);
        float blue = Mth.m_14036_(rgb[2] + colorBoost, 0.0F, 1.0F);

        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(WHITE_TEXTURE));
        float halfWidth = entity.getHalfWidth();
        float halfLength = entity.getHalfLength();
        // Centered rectangles span -halfLength..halfLength forward; otherwise they start at the
        // origin and run 2·halfLength forward, the same total length.
        float localMinZ = entity.isCentered() ? -halfLength : 0.0F;
        float localMaxZ = entity.isCentered() ? halfLength : halfLength * 2.0F;
        float yaw = entity.getTrackedRenderYaw(partialTick);

        renderRectangle(poseStack, consumer, packedLight, halfWidth, localMinZ, localMaxZ, GROUND_Y, yaw,
                red, green, blue, 0.40F * alphaScale);

        if (entity.showWalls()) {
            // As eased progress goes from 0 to 1, walls rise from 0.3 to 1.0 units and their base
            // alpha goes from 0.2 to 0.6 before fading.
            float wallHeight = 0.3F + easedProgress * 0.7F;
            float bottomAlpha = (0.2F + easedProgress * 0.4F) * alphaScale;
            renderOuterWalls(poseStack, consumer, packedLight, halfWidth, localMinZ, localMaxZ, GROUND_Y, yaw,
                    wallHeight, bottomAlpha, red, green, blue);
        }

        float fillHalfWidth = halfWidth * easedProgress;
        // Width always grows; length scales around the center only for a centered rectangle
        // without expandWidthOnly, e.g. halfLength 4 and eased 0.5 give Z -2..2, otherwise full
        // length is kept.
        float fillMinZ = entity.expandWidthOnly() ? localMinZ : (entity.isCentered() ? localMinZ * easedProgress : localMinZ);
        float fillMaxZ = entity.expandWidthOnly() ? localMaxZ : (entity.isCentered() ? localMaxZ * easedProgress : localMaxZ);
        // Near-zero fills, as at the very start, are skipped.
        if (fillHalfWidth > 0.01F && fillMaxZ - fillMinZ > 0.01F) {
            renderRectangle(poseStack, consumer, packedLight, fillHalfWidth, fillMinZ, fillMaxZ, GROUND_Y + 0.01F,
                    yaw, red, green, blue, 0.30F * alphaScale);
        }

        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(GroundRectangleWarningEntity entity) {
        return WHITE_TEXTURE;
    }

    /**
     * Reads the low 24 bits as 0xRRGGBB in 0..1; higher bits are ignored, e.g. 0xFF8000 gives 1.0,
     * ~0.502, 0.0.
     */
    private static float[] extractRgb(int color) {
        return new float[]{
                ((color >> 16) & 0xFF) / 255.0F,
                ((color >> 8) & 0xFF) / 255.0F,
                (color & 0xFF) / 255.0F
        };
    }

    /**
     * One upward-normal quad at height y, with UVs at its four corners.
     */
    private static void renderRectangle(PoseStack poseStack, VertexConsumer consumer, int packedLight,
                                        float halfWidth, float minZ, float maxZ, float y, float yaw,
                                        float red, float green, float blue, float alpha) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        OrientedAxes axes = axes(yaw);
        vertex(matrix, normal, consumer, packedLight, axes, -halfWidth, y, minZ, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, red, green, blue, alpha);
        vertex(matrix, normal, consumer, packedLight, axes, -halfWidth, y, maxZ, 0.0F, 1.0F, 0.0F, 1.0F, 0.0F, red, green, blue, alpha);
        vertex(matrix, normal, consumer, packedLight, axes, halfWidth, y, maxZ, 1.0F, 1.0F, 0.0F, 1.0F, 0.0F, red, green, blue, alpha);
        vertex(matrix, normal, consumer, packedLight, axes, halfWidth, y, minZ, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F, red, green, blue, alpha);
    }

    /**
     * Each side's normal points outward along the rotated right or forward axis, and the endpoints
     * follow one loop around the rectangle so all four walls share the same winding.
     */
    private static void renderOuterWalls(PoseStack poseStack, VertexConsumer consumer, int packedLight,
                                         float halfWidth, float minZ, float maxZ, float yBase, float yaw,
                                         float wallHeight, float bottomAlpha,
                                         float red, float green, float blue) {
        OrientedAxes axes = axes(yaw);
        renderVerticalFace(poseStack, consumer, packedLight, axes, halfWidth, minZ, halfWidth, maxZ,
                axes.rightX, 0.0F, axes.rightZ, yBase, wallHeight, bottomAlpha, red, green, blue);
        renderVerticalFace(poseStack, consumer, packedLight, axes, -halfWidth, maxZ, -halfWidth, minZ,
                -axes.rightX, 0.0F, -axes.rightZ, yBase, wallHeight, bottomAlpha, red, green, blue);
        renderVerticalFace(poseStack, consumer, packedLight, axes, halfWidth, maxZ, -halfWidth, maxZ,
                axes.forwardX, 0.0F, axes.forwardZ, yBase, wallHeight, bottomAlpha, red, green, blue);
        renderVerticalFace(poseStack, consumer, packedLight, axes, -halfWidth, minZ, halfWidth, minZ,
                -axes.forwardX, 0.0F, -axes.forwardZ, yBase, wallHeight, bottomAlpha, red, green, blue);
    }

    private static void renderVerticalFace(PoseStack poseStack, VertexConsumer consumer, int packedLight,
                                           OrientedAxes axes,
                                           float startLocalX, float startLocalZ, float endLocalX, float endLocalZ,
                                           float normalX, float normalY, float normalZ,
                                           float yBase, float wallHeight, float bottomAlpha,
                                           float red, float green, float blue) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        // The bottom edge gets bottomAlpha and the top edge 0, so each wall fades toward its top.
        vertex(matrix, normal, consumer, packedLight, axes, startLocalX, yBase, startLocalZ, 0.0F, 1.0F, normalX, normalY, normalZ, red, green, blue, bottomAlpha);
        vertex(matrix, normal, consumer, packedLight, axes, endLocalX, yBase, endLocalZ, 1.0F, 1.0F, normalX, normalY, normalZ, red, green, blue, bottomAlpha);
        vertex(matrix, normal, consumer, packedLight, axes, endLocalX, yBase + wallHeight, endLocalZ, 1.0F, 0.0F, normalX, normalY, normalZ, red, green, blue, 0.0F);
        vertex(matrix, normal, consumer, packedLight, axes, startLocalX, yBase + wallHeight, startLocalZ, 0.0F, 0.0F, normalX, normalY, normalZ, red, green, blue, 0.0F);
    }

    private static void vertex(Matrix4f matrix, Matrix3f normal, VertexConsumer consumer, int packedLight,
                               OrientedAxes axes,
                               float rightOffset, float y, float forwardOffset,
                               float u, float v,
                               float nx, float ny, float nz,
                               float red, float green, float blue, float alpha) {
        // Local right and forward offsets become world X and Z here; y passes through and the pose
        // matrix transforms the result.
        float worldX = axes.rightX * rightOffset + axes.forwardX * forwardOffset;
        float worldZ = axes.rightZ * rightOffset + axes.forwardZ * forwardOffset;
        consumer.m_252986_(matrix, worldX, y, worldZ)
                .m_85950_(red, green, blue, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_252939_(normal, nx, ny, nz)
                .m_5752_();
    }

    private static OrientedAxes axes(float yaw) {
        float radians = yaw * ((float) Math.PI / 180.0F);
        // Forward is (-sin, cos), so yaw 0 faces +Z and yaw 90 faces -X; right is (forwardZ,
        // -forwardX), which is +X at yaw 0.
        float forwardX = -Mth.m_14031_(radians);
        float forwardZ = Mth.m_14089_(radians);
        float rightX = forwardZ;
        float rightZ = -forwardX;
        return new OrientedAxes(forwardX, forwardZ, rightX, rightZ);
    }

    private record OrientedAxes(float forwardX, float forwardZ, float rightX, float rightZ) {
    }
}
