/*
 * Draws a meteor as colour-only translucent geometry: two cones trailing against its motion, a
 * pulsing glow sphere and a core sphere, all centred at half the entity's height. The render
 * override picks a colour triple and computes fade, pulse, tail direction and tail length from the
 * entity. It then passes them to renderTail and renderSphere, whose vertices all go through
 * colorVertex into one position-colour buffer.
 */
package com.vellevo.library.vfx.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.vellevo.library.VelleVoLibraryMod;
import com.vellevo.library.vfx.entity.VisualMeteorEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * 视觉陨石渲染器：发光的球形核心加一条沿运动反方向拖出的锥形尾焰。
 * 火焰陨石为橙黄色，虚空陨石为暗紫色核心与亮紫色辉光。
 */
public final class VisualMeteorRenderer extends EntityRenderer<VisualMeteorEntity> {
    private static final ResourceLocation TEXTURE = VelleVoLibraryMod.id("textures/cil_particle/white.png");
    private static final float TAU = (float) (Math.PI * 2.0D);
    /**
     * Ten bands by sixteen steps give 160 quads, 640 vertices, per sphere; each tail adds 16
     * quads, 64 vertices.
     */
    private static final int SPHERE_RINGS = 10;
    private static final int SPHERE_SEGMENTS = 16;
    private static final int TAIL_SEGMENTS = 16;
    private static final float CORE_RADIUS = 0.55F;
    private static final float GLOW_RADIUS = 0.95F;
    /**
     * Tail length is speed per tick times TAIL_TICKS, so a speed of 0.5 gives 3.0; below about
     * 0.33 it stops at MIN_TAIL_LENGTH, above about 1.33 at MAX_TAIL_LENGTH.
     */
    private static final float TAIL_TICKS = 6.0F;
    private static final float MIN_TAIL_LENGTH = 2.0F;
    private static final float MAX_TAIL_LENGTH = 8.0F;

    // {core, glow, tail}
    private static final int[] FIRE_COLORS = {0xFFE9A0, 0xFF7A1C, 0xFF4A0A};
    private static final int[] VOID_COLORS = {0x1A0626, 0x9B3CFF, 0x5B1AB8};

    public VisualMeteorRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(VisualMeteorEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        boolean voidMeteor = entity.isVoidMeteor();
        int[] colors = voidMeteor ? VOID_COLORS : FIRE_COLORS;
        // Adding partialTick lets fade and pulse move between ticks; fadeIn reaches 1 after three
        // ticks (age 1.5 gives 0.5) and scales every alpha below.
        float age = entity.f_19797_ + partialTick;
        float fadeIn = Mth.m_14036_(age / 3.0F, 0.0F, 1.0F);
        // The glow radius swings by up to 6%, from about 0.893 to 1.007; the core radius is not
        // pulsed.
        float pulse = 1.0F + Mth.m_14031_(age * 0.9F) * 0.06F;

        Vec3 motion = entity.m_20184_();
        // Motion with squared length under 1e-6 has no usable direction, so the tail points
        // straight up instead of normalising a zero vector.
        Vec3 tailDir = motion.m_82556_() < 1.0E-6D ? new Vec3(0.0D, 1.0D, 0.0D) : motion.m_82490_(-1.0D).m_82541_();
        float tailLength = Mth.m_14036_((float) Math.sqrt(motion.m_82556_()) * TAIL_TICKS, MIN_TAIL_LENGTH, MAX_TAIL_LENGTH);

        VertexConsumer consumer = buffer.m_6299_(VelleVoVfxRenderTypes.translucentPositionColor());
        // The push here and the pop before super keep the half-height translation out of the pose
        // that super receives.
        poseStack.m_85836_();
        poseStack.m_85837_(0.0D, entity.m_20206_() * 0.5D, 0.0D);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // Tails are queued before the spheres: the outer one is 0.855 wide at full length, the
        // inner one 0.44 wide and 60% as long, and the inner one uses colors[1] like the glow
        // shell.
        renderTail(consumer, matrix, tailDir, GLOW_RADIUS * 0.9F, tailLength, colors[2], 0.55F * fadeIn);
        renderTail(consumer, matrix, tailDir, CORE_RADIUS * 0.8F, tailLength * 0.6F, colors[1], 0.7F * fadeIn);
        renderSphere(consumer, matrix, GLOW_RADIUS * pulse, colors[1], (voidMeteor ? 0.6F : 0.45F) * fadeIn, true);
        renderSphere(consumer, matrix, CORE_RADIUS, colors[0], 0.95F * fadeIn, false);
        poseStack.m_85849_();

        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(VisualMeteorEntity entity) {
        return TEXTURE;
    }

    /**
     * Latitude runs from -π/2 to π/2 in SPHERE_RINGS bands and longitude round the full circle;
     * each cell becomes one quad ordered (θ0,φ0), (θ0,φ1), (θ1,φ1), (θ1,φ0).
     */
    private static void renderSphere(VertexConsumer consumer, Matrix4f matrix, float radius, int color, float alpha,
                                     boolean rimGlow) {
        for (int ring = 0; ring < SPHERE_RINGS; ring++) {
            float theta0 = -(float) (Math.PI / 2.0D) + (float) Math.PI * ring / SPHERE_RINGS;
            float theta1 = -(float) (Math.PI / 2.0D) + (float) Math.PI * (ring + 1) / SPHERE_RINGS;
            for (int segment = 0; segment < SPHERE_SEGMENTS; segment++) {
                float phi0 = TAU * segment / SPHERE_SEGMENTS;
                float phi1 = TAU * (segment + 1) / SPHERE_SEGMENTS;
                sphereVertex(consumer, matrix, theta0, phi0, radius, color, alpha, rimGlow);
                sphereVertex(consumer, matrix, theta0, phi1, radius, color, alpha, rimGlow);
                sphereVertex(consumer, matrix, theta1, phi1, radius, color, alpha, rimGlow);
                sphereVertex(consumer, matrix, theta1, phi0, radius, color, alpha, rimGlow);
            }
        }
    }

    private static void sphereVertex(VertexConsumer consumer, Matrix4f matrix, float theta, float phi, float radius,
                                     int color, float alpha, boolean rimGlow) {
        // cosTheta is 0 at a pole and 1 on the equator, so with rimGlow the alpha runs from
        // 0.25×alpha to the full alpha.
        float cosTheta = Mth.m_14089_(theta);
        // The glow shell fades towards its poles so it reads as a halo rather than a solid ball.
        float vertexAlpha = rimGlow ? alpha * (0.25F + 0.75F * cosTheta * cosTheta) : alpha;
        colorVertex(consumer, matrix,
                Mth.m_14089_(phi) * cosTheta * radius,
                Mth.m_14031_(theta) * radius,
                Mth.m_14031_(phi) * cosTheta * radius,
                color, vertexAlpha);
    }

    // Cone from a circle around the meteor centre to a point behind it, fading out along its length.
    private static void renderTail(VertexConsumer consumer, Matrix4f matrix, Vec3 tailDir, float baseRadius,
                                   float length, int color, float alpha) {
        // At age 0 fadeIn makes alpha 0, so nothing is emitted until the meteor starts to appear.
        if (alpha <= 0.01F || length <= 0.01F) {
            return;
        }
        float dx = (float) tailDir.f_82479_;
        float dy = (float) tailDir.f_82480_;
        float dz = (float) tailDir.f_82481_;
        // Two unit vectors perpendicular to the tail direction.
        float ux = Math.abs(dy) > 0.99F ? 0.0F : dz;
        float uy = Math.abs(dy) > 0.99F ? -dz : 0.0F;
        float uz = Math.abs(dy) > 0.99F ? dy : -dx;
        // For a unit tailDir this length cannot reach zero: in the non-vertical branch dx²+dz² is
        // at least about 0.02.
        float uLength = Mth.m_14116_(ux * ux + uy * uy + uz * uz);
        ux /= uLength;
        uy /= uLength;
        uz /= uLength;
        // v = d × u; for d = (0,1,0) and u = (0,0,1) it is (1,0,0), which puts the base ring in
        // the horizontal plane.
        float vx = dy * uz - dz * uy;
        float vy = dz * ux - dx * uz;
        float vz = dx * uy - dy * ux;
        float tipX = dx * length;
        float tipY = dy * length;
        float tipZ = dz * length;
        for (int i = 0; i < TAIL_SEGMENTS; i++) {
            float angle0 = TAU * i / TAIL_SEGMENTS;
            float angle1 = TAU * (i + 1) / TAIL_SEGMENTS;
            float cos0 = Mth.m_14089_(angle0) * baseRadius;
            float sin0 = Mth.m_14031_(angle0) * baseRadius;
            float cos1 = Mth.m_14089_(angle1) * baseRadius;
            float sin1 = Mth.m_14031_(angle1) * baseRadius;
            colorVertex(consumer, matrix, ux * cos0 + vx * sin0, uy * cos0 + vy * sin0, uz * cos0 + vz * sin0, color, alpha);
            colorVertex(consumer, matrix, ux * cos1 + vx * sin1, uy * cos1 + vy * sin1, uz * cos1 + vz * sin1, color, alpha);
            // The doubled tip vertex collapses each quad to a triangle, and its alpha of 0 fades
            // the colour towards the tip.
            colorVertex(consumer, matrix, tipX, tipY, tipZ, color, 0.0F);
            colorVertex(consumer, matrix, tipX, tipY, tipZ, color, 0.0F);
        }
    }

    private static void colorVertex(VertexConsumer consumer, Matrix4f matrix, float x, float y, float z, int color,
                                    float alpha) {
        // Each channel is one byte of the 0xRRGGBB int divided by 255; bits above 23 are ignored.
        consumer.m_252986_(matrix, x, y, z)
                .m_85950_(((color >> 16) & 0xFF) / 255.0F, ((color >> 8) & 0xFF) / 255.0F, (color & 0xFF) / 255.0F,
                        Mth.m_14036_(alpha, 0.0F, 1.0F))
                .m_5752_();
    }
}
