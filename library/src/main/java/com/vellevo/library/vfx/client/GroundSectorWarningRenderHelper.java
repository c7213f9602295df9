package com.vellevo.library.vfx.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * 地面扇形预警共用渲染辅助类。
 *
 * <p>
 * 为单段与批量版本提供同源的预警渲染逻辑。
 */
final class GroundSectorWarningRenderHelper {

    /**
     * The outline sits close to the ground.
     */
    private static final float OUTLINE_Y = 0.025F;
    /**
     * The fill sits 0.02 above the outline, so the two translucent layers do not fight for the
     * same depth.
     */
    private static final float FILL_Y = 0.045F;

    private GroundSectorWarningRenderHelper() {
    }

    /**
     * 渲染单个地面扇形预警目标。
     *
     * @param poseStack 矩阵栈
     * @param buffer 渲染缓冲
     * @param age 当前预警年龄
     * @param duration 预警总时长
     * @param radius 扇形半径
     * @param angle 扇形夹角
     * @param yaw 朝向偏航角
     * @param color 预警颜色
     */
    static void renderSingle(PoseStack poseStack, MultiBufferSource buffer, float age, int duration, float radius, float angle,
                             float yaw, int color) {
        RenderValues values = values(age, duration, angle, color);
        VertexConsumer consumer = buffer.m_6299_(VelleVoVfxRenderTypes.translucentPositionColor());
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        drawWarning(consumer, matrix, radius, angle, yaw, values);
    }

    /**
     * 渲染一批地面扇形预警。
     *
     * @param poseStack 矩阵栈
     * @param buffer 渲染缓冲
     * @param age 当前预警年龄
     * @param duration 预警总时长
     * @param radius 扇形半径
     * @param angle 扇形夹角
     * @param yaws 预警朝向列表
     * @param color 预警颜色
     */
    static void renderBatch(PoseStack poseStack, MultiBufferSource buffer, float age, int duration, float radius, float angle,
                            List<Float> yaws, int color) {
        // An empty list returns before any buffer is requested.
        if (yaws.isEmpty()) {
            return;
        }
        RenderValues values = values(age, duration, angle, color);
        VertexConsumer consumer = buffer.m_6299_(VelleVoVfxRenderTypes.translucentPositionColor());
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        for (float yaw : yaws) {
            drawWarning(consumer, matrix, radius, angle, yaw, values);
        }
    }

    /**
     * 构造扇形预警渲染所需的统一参数。
     *
     * @param age 当前预警年龄
     * @param duration 预警总时长
     * @param angle 扇形夹角
     * @param color 预警颜色
     * @return 渲染参数
     */
    private static RenderValues values(float age, int duration, float angle, int color) {
        // Math.max keeps a zero or negative duration from dividing by zero. For age 10 and
        // duration 20, progress is 0.5, and it holds at 1 once age passes duration.
        float progress = Mth.m_14036_(age / Math.max(1.0F, duration), 0.0F, 1.0F);
        float eased = Mth.m_14031_(progress * (float) (Math.PI / 2));
        // Squaring the eased value slows the start. At progress 0.5 the eased value is about
        // 0.707, so half the full angle is visible.
        float visibleAngle = angle * eased * eased;
        // Alpha reaches full strength over the first 2 ticks.
        float fadeIn = Mth.m_14036_(age / 2.0F, 0.0F, 1.0F);
        // The pulse stays between 0.8 and 1.0.
        float pulse = 0.9F + 0.1F * Mth.m_14031_(age * 0.9F);
        // The colour is read as 0xRRGGBB. Any bits above the red byte are ignored.
        return new RenderValues(
                visibleAngle,
                ((color >> 16) & 0xFF) / 255.0F,
                ((color >> 8) & 0xFF) / 255.0F,
                (color & 0xFF) / 255.0F,
                fadeIn,
                pulse
        );
    }

    /**
     * 绘制一个完整的地面扇形预警表现。
     *
     * @param consumer 顶点消费者
     * @param matrix 变换矩阵
     * @param radius 扇形半径
     * @param angle 扇形夹角
     * @param yaw 朝向偏航角
     * @param values 渲染参数
     */
    private static void drawWarning(VertexConsumer consumer, Matrix4f matrix, float radius, float angle, float yaw,
                                    RenderValues values) {
        // The outline always covers the full angle at low alpha, so the whole target area shows
        // from the first frame.
        drawSector(consumer, matrix, radius, angle, yaw, OUTLINE_Y,
                values.red, values.green, values.blue, 0.12F * values.fadeIn);
        // Fill angles of 0.02 degrees or less are skipped rather than drawn as slivers.
        if (values.visibleAngle > 0.02F) {
            drawSector(consumer, matrix, radius, values.visibleAngle, yaw, FILL_Y,
                    values.red, values.green, values.blue, 0.46F * values.fadeIn * values.pulse);
        }
    }

    /**
     * 绘制单个扇形区域。
     *
     * @param consumer 顶点消费者
     * @param matrix 变换矩阵
     * @param radius 扇形半径
     * @param angleWidth 扇形角度
     * @param centerYaw 中心偏航角
     * @param y 高度基准
     * @param red 红色通道
     * @param green 绿色通道
     * @param blue 蓝色通道
     * @param alpha 透明度
     */
    private static void drawSector(VertexConsumer consumer, Matrix4f matrix, float radius, float angleWidth, float centerYaw,
                                   float y, float red, float green, float blue, float alpha) {
        // There is roughly one segment per 2 degrees, never fewer than one. A 90 degree sector
        // uses 45 segments.
        int segments = Math.max(1, Mth.m_14167_(angleWidth / 2.0F));
        float startYaw = centerYaw - angleWidth * 0.5F;
        for (int i = 0; i < segments; i++) {
            float yawA = startYaw + angleWidth * i / segments;
            float yawB = startYaw + angleWidth * (i + 1) / segments;
            float ax = radialX(yawA, radius);
            float az = radialZ(yawA, radius);
            float bx = radialX(yawB, radius);
            float bz = radialZ(yawB, radius);
            // Each segment emits four vertices with the centre given twice, so every wedge closes
            // as a four-corner shape with two coincident corners.
            vertex(consumer, matrix, 0.0F, y, 0.0F, red, green, blue, alpha);
            vertex(consumer, matrix, ax, y, az, red, green, blue, alpha);
            vertex(consumer, matrix, bx, y, bz, red, green, blue, alpha);
            vertex(consumer, matrix, 0.0F, y, 0.0F, red, green, blue, alpha);
        }
    }

    private static float radialX(float yaw, float radius) {
        // Yaw arrives in degrees and is converted to radians here.
        return Mth.m_14031_(yaw * ((float) Math.PI / 180.0F)) * radius;
    }

    private static float radialZ(float yaw, float radius) {
        return Mth.m_14089_(yaw * ((float) Math.PI / 180.0F)) * radius;
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, float x, float y, float z,
                               float red, float green, float blue, float alpha) {
        consumer.m_252986_(matrix, x, y, z)
                .m_85950_(red, green, blue, alpha)
                .m_5752_();
    }

    /**
     * 统一参数记录，用于在批量与单段渲染间共享逻辑。
     *
     * @param visibleAngle 当前可见扇形角度
     * @param red 红色通道
     * @param green 绿色通道
     * @param blue 蓝色通道
     * @param fadeIn 淡入系数
     * @param pulse 脉冲系数
     */
    private record RenderValues(float visibleAngle, float red, float green, float blue, float fadeIn, float pulse) {
    }
}
