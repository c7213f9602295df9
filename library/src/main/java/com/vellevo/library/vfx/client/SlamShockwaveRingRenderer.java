/*
 * Entity renderer that draws a shockwave entity as two bands of coloured quads lying in the plane
 * perpendicular to the entity's direction. Each frame takes progress from the entity's age and
 * duration. The radius grows by a cubic ease-out from 15% to the full radius, and alpha ramps in
 * over two ticks and then falls with the remaining progress.
 */
package com.vellevo.library.vfx.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.vellevo.library.VelleVoLibraryMod;
import com.vellevo.library.vfx.entity.SlamShockwaveRingEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * 砸地冲击波环渲染器：环在持续时间内向外扩张，环面朝向实体同步的方向，并逐渐淡出。
 */
public final class SlamShockwaveRingRenderer extends EntityRenderer<SlamShockwaveRingEntity> {
    /**
     * Returned as the entity texture, but the ring uses a position-colour render type and never
     * samples it.
     */
    private static final ResourceLocation TEXTURE = VelleVoLibraryMod.id("textures/cil_particle/white.png");
    private static final int SEGMENTS = 96;
    private static final float START_SCALE = 0.15F;
    private static final float FADE_IN_TICKS = 2.0F;

    public SlamShockwaveRingRenderer(EntityRendererProvider.Context context) {
        super(context);
        // No shadow under the ring.
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(SlamShockwaveRingEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        // Adding the partial tick keeps the expansion smooth between entity ticks.
        float age = entity.f_19797_ + partialTick;
        // max(1, …) guards a zero or negative duration.
        float progress = Mth.m_14036_(age / Math.max(1.0F, entity.getDuration()), 0.0F, 1.0F);
        float remaining = 1.0F - progress;
        // Cubic ease-out: the ring bursts out fast and slows towards its full radius.
        float growth = 1.0F - remaining * remaining * remaining;
        float maxRadius = entity.getRadius();
        // Duration 10 at age 5: remaining 0.5, growth 0.875, radius = max × (0.15 + 0.85 × 0.875)
        // ≈ 0.894 × max.
        float radius = maxRadius * Mth.m_14179_(growth, START_SCALE, 1.0F);
        // At that same point alpha is 1 × 0.5; it reaches 0 when the duration ends.
        float alpha = Mth.m_14036_(age / FADE_IN_TICKS, 0.0F, 1.0F) * remaining;
        if (alpha > 0.01F && radius > 0.01F) {
            // Width is 12% of the max radius with a 0.15 floor, and it narrows to 40% of that as
            // the ring finishes.
            float width = Math.max(0.15F, maxRadius * 0.12F) * (0.4F + 0.6F * remaining);
            // Axes are rebuilt every frame from the synced direction, so a change of direction
            // turns the ring.
            float[] axes = ringAxes(entity.getDir());
            VertexConsumer consumer = buffer.m_6299_(VelleVoVfxRenderTypes.translucentPositionColor());
            // The pose already places the origin at the entity relative to the camera, so ring
            // coordinates are local offsets.
            Matrix4f matrix = poseStack.m_85850_().m_252922_();
            // Soft trailing band, then a bright leading edge.
            renderRing(consumer, matrix, axes, Math.max(0.0F, radius - width), radius,
                    0.0F, 0.45F * alpha, 0.82F, 0.86F, 0.92F);
            // This band sits just outside the radius and fades from 0.85·alpha to 0 outward, while
            // the first fades from 0 inside up to 0.45·alpha, so both peak at the radius.
            renderRing(consumer, matrix, axes, radius, radius + width * 0.3F,
                    0.85F * alpha, 0.0F, 1.0F, 1.0F, 1.0F);
        }

        // The base renderer still handles its usual extras, such as the name tag.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(SlamShockwaveRingEntity entity) {
        return TEXTURE;
    }

    // Two unit vectors spanning the plane perpendicular to the ring direction: {ux, uy, uz, vx, vy, vz}.
    private static float[] ringAxes(Vec3 dir) {
        // A zero-length direction falls back to straight up, avoiding a divide by zero when
        // normalising.
        Vec3 normal = dir.m_82556_() < 1.0E-6D ? new Vec3(0.0D, 1.0D, 0.0D) : dir.m_82541_();
        float nx = (float) normal.f_82479_;
        float ny = (float) normal.f_82480_;
        float nz = (float) normal.f_82481_;
        // helper x normal, with helper = world up, or world X when the ring faces (almost) straight up.
        float ux;
        float uy;
        float uz;
        // |ny| > 0.99 is within about 8° of vertical, where crossing with world up would give a
        // near-zero vector.
        if (Math.abs(ny) > 0.99F) {
            ux = 0.0F;
            uy = -nz;
            uz = ny;
        } else {
            ux = nz;
            uy = 0.0F;
            uz = -nx;
        }
        // In the non-vertical branch the length is sqrt(nx² + nz²), at least about 0.14 because
        // |ny| ≤ 0.99, so the division stays well defined.
        float length = Mth.m_14116_(ux * ux + uy * uy + uz * uz);
        ux /= length;
        uy /= length;
        uz /= length;
        // v = normal × u, so u and v are unit vectors perpendicular to each other and to the
        // normal; a direction along +X gives u = (0, 0, −1) and v = (0, 1, 0).
        return new float[]{ux, uy, uz, ny * uz - nz * uy, nz * ux - nx * uz, nx * uy - ny * ux};
    }

    private static void renderRing(VertexConsumer consumer, Matrix4f matrix, float[] axes, float inner, float outer,
                                   float innerAlpha, float outerAlpha, float red, float green, float blue) {
        // Skips bands under 0.01 wide or with both alphas at zero.
        if (outer - inner <= 0.01F || (innerAlpha <= 0.0F && outerAlpha <= 0.0F)) {
            return;
        }
        for (int i = 0; i < SEGMENTS; i++) {
            float angle0 = (float) (Math.PI * 2.0D * i / SEGMENTS);
            float angle1 = (float) (Math.PI * 2.0D * (i + 1) / SEGMENTS);
            float cos0 = Mth.m_14089_(angle0);
            float sin0 = Mth.m_14031_(angle0);
            float cos1 = Mth.m_14089_(angle1);
            float sin1 = Mth.m_14031_(angle1);
            // Inner corners take innerAlpha and outer corners outerAlpha, so alpha blends radially
            // across each quad.
            vertex(consumer, matrix, axes, cos0 * inner, sin0 * inner, red, green, blue, innerAlpha);
            vertex(consumer, matrix, axes, cos1 * inner, sin1 * inner, red, green, blue, innerAlpha);
            vertex(consumer, matrix, axes, cos1 * outer, sin1 * outer, red, green, blue, outerAlpha);
            vertex(consumer, matrix, axes, cos0 * outer, sin0 * outer, red, green, blue, outerAlpha);
        }
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, float[] axes, float a, float b,
                               float red, float green, float blue, float alpha) {
        // Plane coordinates (a, b) become a·u + b·v in 3D; alpha is clamped to [0, 1] here because
        // callers pass scaled values.
        consumer.m_252986_(matrix,
                        axes[0] * a + axes[3] * b,
                        axes[1] * a + axes[4] * b,
                        axes[2] * a + axes[5] * b)
                .m_85950_(red, green, blue, Mth.m_14036_(alpha, 0.0F, 1.0F))
                .m_5752_();
    }
}
