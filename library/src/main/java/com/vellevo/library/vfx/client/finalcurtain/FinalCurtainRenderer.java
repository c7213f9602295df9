/*
 * Draws an entity that also implements FinalCurtainVisual: a nested, spinning, see-through cube
 * that drops in, shrinks away and rises to rest, plus a rift sunk below the entity and horizontal
 * shockwave rings. Timing comes from age, the entity's f_19797_ plus partialTick, so the spawn
 * sequence plays out over ticks 0 to 20. When FinalCurtainShaders is ready, the rift is a floor
 * plane, contour walls, a bottom, a camera-facing orb and a rim, each fed its own shader
 * parameters before it is drawn. Otherwise it falls back to a flat textured cross. Rift parts and
 * rings go to a private buffer that is flushed at the end of renderRiftVisuals, and that call may
 * be deferred. The cube goes to the caller's buffer.
 */
package com.vellevo.library.vfx.client.finalcurtain;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.vellevo.library.VelleVoLibraryMod;
import com.vellevo.library.vfx.api.FinalCurtainVisual;
import com.vellevo.library.vfx.client.VelleVoDeferredWorldRenderer;
import com.vellevo.library.vfx.client.VelleVoShaderCompat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class FinalCurtainRenderer<T extends Entity & FinalCurtainVisual> extends EntityRenderer<T> {
    /**
     * Used for the fallback cross and the cube faces, and returned by m_5478_.
     */
    private static final ResourceLocation COSMIC_TEXTURE =
            VelleVoLibraryMod.id("textures/effect/cosmic_abyss.png");
    /**
     * The cross is drawn after the plane is scaled by size, so each arm is 0.43 of the rift width
     * across and the full width long.
     */
    private static final float ARM_HALF_WIDTH = 0.215F;
    /**
     * Length of every shockwave, in ticks. A ring's progress is its elapsed ticks divided by this
     * value.
     */
    private static final int SHOCKWAVE_TICKS = 10;
    /**
     * Each ring band is split into this many quads, so one band writes 256 vertices.
     */
    private static final int SHOCKWAVE_SEGMENTS = 64;

    /**
     * Rift parts and rings are written here rather than into the caller's buffer, so they can be
     * drawn on their own. It is shared by every entity this renderer draws, which is safe only
     * because each renderRiftVisuals call empties it before returning.
     */
    private final MultiBufferSource.BufferSource isolatedRiftBuffer =
            MultiBufferSource.m_109898_(new BufferBuilder(32768));

    public FinalCurtainRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(
            T entity,
            float entityYaw,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight
    ) {
        // Nothing from this renderer is drawn during a shader shadow pass, including the super
        // call below.
        if (VelleVoShaderCompat.isRenderingShaderShadowPass()) {
            return;
        }
        float age = entity.f_19797_ + partialTick;
        float alpha = lifeAlpha(entity.getLifeProgress(partialTick), age);
        // Frames that are almost invisible are skipped. For example, at age 0.05 the fade-in is
        // 0.005, so the frame ends here.
        if (alpha <= 0.01F) {
            return;
        }

        float riftGrowth = riftSpawnGrowth(age);
        // Rings are needed during the first 20 spawn ticks, or while the entity reports a pull
        // shockwave younger than SHOCKWAVE_TICKS. A negative pull age also passes this test, but
        // renderPullShockwave rejects it.
        boolean hasShockwave = isShockwaveActive(age) || entity.pullShockwaveAge(partialTick) < SHOCKWAVE_TICKS;
        poseStack.m_85836_();
        // Everything below shares this Y rotation by entityYaw. cameraLocal and the orb axes undo
        // it to work in the entity's own frame.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-entityYaw));
        if (riftGrowth > 0.001F || hasShockwave) {
            // The values are captured now and the rift is drawn later against the restored pose
            // stack. The supplied buffer is ignored because the rift always writes to
            // isolatedRiftBuffer.
            if (VelleVoDeferredWorldRenderer.shouldDefer()) {
                VelleVoDeferredWorldRenderer.defer(poseStack, (restored, ignoredBuffer) ->
                        renderRiftVisuals(entity, entityYaw, age, partialTick, alpha, riftGrowth, restored));
            } else {
                renderRiftVisuals(entity, entityYaw, age, partialTick, alpha, riftGrowth, poseStack);
            }
        }
        // The cube is drawn on every frame that passes the alpha check, whether or not the rift is
        // drawn, and it goes to the caller's buffer.
        renderRotatingCube(entity, age, alpha, poseStack, buffer);
        poseStack.m_85849_();
        // The super call comes after the matching m_85836_/m_85849_ pair, so it sees the pose
        // stack as it was passed in.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * Draws the plane first, then both kinds of ring, into isolatedRiftBuffer, then empties that
     * buffer. The ring batches are not ended on their own, so they are drawn only by the final
     * m_109911_ call.
     */
    private void renderRiftVisuals(
            T entity,
            float entityYaw,
            float age,
            float partialTick,
            float alpha,
            float riftGrowth,
            PoseStack poseStack
    ) {
        if (riftGrowth > 0.001F) {
            renderParallaxPlane(entity, entityYaw, age, alpha, riftGrowth, poseStack, isolatedRiftBuffer);
        }
        renderSpawnShockwaves(entity, age, alpha, poseStack, isolatedRiftBuffer);
        renderPullShockwave(entity, partialTick, alpha, poseStack, isolatedRiftBuffer);
        isolatedRiftBuffer.m_109911_();
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return COSMIC_TEXTURE;
    }

    /**
     * The plane is 28 blocks across times rift scale times growth. For example, scale 1 and growth
     * 0.5 give 14. Only X and Z are scaled, so every height below is in world units.
     */
    private static <E extends Entity & FinalCurtainVisual> void renderParallaxPlane(
            E entity,
            float entityYaw,
            float age,
            float alpha,
            float growth,
            PoseStack poseStack,
            MultiBufferSource buffer
    ) {
        float scale = entity.getRiftScale() * growth;
        float size = 28.0F * scale;
        poseStack.m_85836_();
        // The 0.025 lift is matched by the 0.025 that cameraLocal subtracts, so the camera offset
        // fits this frame.
        poseStack.m_85837_(0.0D, 0.025D, 0.0D);
        poseStack.m_85841_(size, 1.0F, size);

        if (FinalCurtainShaders.isReady()) {
            // Rift depth is at least 1.5 before scaling. For example, depthScale 0.02 gives 0.56,
            // which becomes 1.5, then 1.5 × scale.
            float worldDepth = Math.max(
                    1.5F,
                    28.0F * entity.getDepthScale()
            ) * scale;
            // Dividing age by 20 turns ticks into seconds of shader time.
            FinalCurtainShaders.setParameters(
                    age / 20.0F,
                    entity.getDepthScale(),
                    alpha,
                    entity.getSeed()
            );
            VertexConsumer consumer = buffer.m_6299_(FinalCurtainRenderTypes.parallaxRift());
            Matrix4f matrix = poseStack.m_85850_().m_252922_();
            planeVertex(consumer, matrix, -0.5F, -0.5F, 0.0F, 0.0F);
            planeVertex(consumer, matrix, -0.5F, 0.5F, 0.0F, 1.0F);
            planeVertex(consumer, matrix, 0.5F, 0.5F, 1.0F, 1.0F);
            planeVertex(consumer, matrix, 0.5F, -0.5F, 1.0F, 0.0F);
            // Ending this batch now draws it while its parameters are current. The next part calls
            // its own FinalCurtainShaders setter before drawing.
            if (buffer instanceof MultiBufferSource.BufferSource source) {
                source.m_109912_(FinalCurtainRenderTypes.parallaxRift());
            }
            // Walls, bottom, orb and rim are drawn in this order under the same size scale. Only
            // the orb undoes that scale.
            renderPhysicalWalls(entity, entityYaw, age, alpha, size, worldDepth, poseStack, buffer);
            renderPhysicalBottom(entity, age, alpha, size, worldDepth, poseStack, buffer);
            renderSuspendedOrb(entity, entityYaw, age, alpha, scale, size, worldDepth, poseStack, buffer);
            renderTopRim(alpha, poseStack, buffer);
        } else {
            // With no shader support, a flat cross in COSMIC_TEXTURE stands in for the whole rift.
            renderFallbackCross(poseStack, buffer, alpha);
        }

        poseStack.m_85849_();
    }

    /**
     * Builds one quad per contour point, running from the rim (depth 0) down to the floor (depth
     * 1). The modulo joins the last point back to the first, so the wall is a closed loop. A
     * contour with N points gives N quads.
     */
    private static <E extends Entity & FinalCurtainVisual> void renderPhysicalWalls(
            E entity,
            float entityYaw,
            float age,
            float alpha,
            float size,
            float worldDepth,
            PoseStack poseStack,
            MultiBufferSource buffer
    ) {
        // Camera position in the entity's yawed frame, in world units, not divided by size.
        Vector3f cameraLocal = cameraLocal(entity, entityYaw);
        FinalCurtainShaders.setWallParameters(
                age / 20.0F,
                alpha,
                entity.getSeed(),
                size,
                worldDepth,
                cameraLocal.x,
                cameraLocal.y,
                cameraLocal.z
        );
        VertexConsumer consumer = buffer.m_6299_(FinalCurtainRenderTypes.parallaxRiftWall());
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        float[] contour = FinalCurtainWallContour.UV;
        // UV holds interleaved u,v pairs. Integer division drops a trailing unpaired value.
        int points = contour.length / 2;
        for (int point = 0; point < points; point++) {
            int next = (point + 1) % points;
            float u0 = contour[point * 2];
            float v0 = contour[point * 2 + 1];
            float u1 = contour[next * 2];
            float v1 = contour[next * 2 + 1];
            wallVertex(consumer, matrix, u0, v0, 0.0F, worldDepth);
            wallVertex(consumer, matrix, u0, v0, 1.0F, worldDepth);
            wallVertex(consumer, matrix, u1, v1, 1.0F, worldDepth);
            wallVertex(consumer, matrix, u1, v1, 0.0F, worldDepth);
        }
        if (buffer instanceof MultiBufferSource.BufferSource source) {
            source.m_109912_(FinalCurtainRenderTypes.parallaxRiftWall());
        }
    }

    /**
     * Draws a quad hung halfway down the rift and turned toward the camera. Its half-size is about
     * 3.06 × rift scale (2.296 × 2 × 2/3), so it does not change while the rift grows.
     */
    private static <E extends Entity & FinalCurtainVisual> void renderSuspendedOrb(
            E entity,
            float entityYaw,
            float age,
            float alpha,
            float scale,
            float size,
            float worldDepth,
            PoseStack poseStack,
            MultiBufferSource buffer
    ) {
        Vector3f cameraLocal = cameraLocal(entity, entityYaw);
        float radius = 2.296F * 2.0F * 0.6666667F * scale;
        // Y is not scaled, so half of worldDepth puts the centre exactly halfway down the walls.
        Vector3f center = new Vector3f(0.0F, -worldDepth * 0.5F, 0.0F);
        Quaternionf cameraRotation = Minecraft.m_91087_().m_91290_().m_253208_();
        float yawRad = entityYaw * ((float) Math.PI / 180.0F);
        // Unit X and Y are turned by the camera rotation, then by yaw about Y, to give billboard
        // axes in the frame set up in m_7392_.
        Vector3f rightAxis = new Vector3f(1.0F, 0.0F, 0.0F).rotate(cameraRotation).rotateY(yawRad).normalize();
        Vector3f upAxis = new Vector3f(0.0F, 1.0F, 0.0F).rotate(cameraRotation).rotateY(yawRad).normalize();

        FinalCurtainShaders.setOrbParameters(
                age / 20.0F,
                alpha,
                entity.getSeed(),
                size,
                cameraLocal.x,
                cameraLocal.y,
                cameraLocal.z,
                center.x,
                center.y,
                center.z,
                rightAxis.x,
                rightAxis.y,
                rightAxis.z,
                upAxis.x,
                upAxis.y,
                upAxis.z,
                radius
        );

        poseStack.m_85836_();
        // Cancels the X/Z scale by size from renderParallaxPlane, so centre, axes and radius are
        // used in world units. For example, size 28 is offset by 1/28.
        poseStack.m_85841_(1.0F / size, 1.0F, 1.0F / size);
        VertexConsumer orbBuffer = buffer.m_6299_(FinalCurtainRenderTypes.parallaxRiftOrb());
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        orbVertex(orbBuffer, matrix, center, rightAxis, upAxis, radius, -1.0F, -1.0F, 0.0F, 0.0F);
        orbVertex(orbBuffer, matrix, center, rightAxis, upAxis, radius, -1.0F, 1.0F, 0.0F, 1.0F);
        orbVertex(orbBuffer, matrix, center, rightAxis, upAxis, radius, 1.0F, 1.0F, 1.0F, 1.0F);
        orbVertex(orbBuffer, matrix, center, rightAxis, upAxis, radius, 1.0F, -1.0F, 1.0F, 0.0F);
        if (buffer instanceof MultiBufferSource.BufferSource source) {
            source.m_109912_(FinalCurtainRenderTypes.parallaxRiftOrb());
        }
        poseStack.m_85849_();
    }

    /**
     * Each corner is centre + (right × rightAxis + up × upAxis) × radius. With right and up at ±1,
     * the quad is 2 × radius wide.
     */
    private static void orbVertex(
            VertexConsumer consumer,
            Matrix4f matrix,
            Vector3f center,
            Vector3f rightAxis,
            Vector3f upAxis,
            float radius,
            float right,
            float up,
            float u,
            float v
    ) {
        float x = center.x + (rightAxis.x * right + upAxis.x * up) * radius;
        float y = center.y + (rightAxis.y * right + upAxis.y * up) * radius;
        float z = center.z + (rightAxis.z * right + upAxis.z * up) * radius;
        consumer.m_252986_(matrix, x, y, z)
                .m_7421_(u, v)
                .m_85950_(1.0F, 1.0F, 1.0F, 1.0F)
                .m_5752_();
    }

    /**
     * Takes the camera position relative to the entity, minus the plane's 0.025 lift, and rotates
     * it about Y by the inverse of entityYaw. The result matches the vertices the rift builds.
     */
    private static Vector3f cameraLocal(Entity entity, float entityYaw) {
        Vec3 cameraPos = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        double wx = cameraPos.f_82479_ - entity.m_20185_();
        double wy = cameraPos.f_82480_ - entity.m_20186_() - 0.025D;
        double wz = cameraPos.f_82481_ - entity.m_20189_();
        float yawRad = entityYaw * ((float) Math.PI / 180.0F);
        float sinYaw = Mth.m_14031_(yawRad);
        float cosYaw = Mth.m_14089_(yawRad);
        // Inverse of the parent PoseStack's Y rotation by entityYaw.
        float lx = (float) (cosYaw * wx + sinYaw * wz);
        float ly = (float) wy;
        float lz = (float) (-sinYaw * wx + cosYaw * wz);
        return new Vector3f(lx, ly, lz);
    }

    /**
     * Contour u and v in 0..1 map to x and z in −0.5..0.5, which are later scaled by size. y drops
     * by depth × worldDepth. The blue channel stores depth, 0 at the rim and 1 at the floor.
     */
    private static void wallVertex(
            VertexConsumer consumer,
            Matrix4f matrix,
            float u,
            float v,
            float depth,
            float worldDepth
    ) {
        consumer.m_252986_(matrix, u - 0.5F, -depth * worldDepth, v - 0.5F)
                .m_7421_(u, v)
                .m_85950_(1.0F, 1.0F, depth, 1.0F)
                .m_5752_();
    }

    /**
     * Reuses the unit plane at the top of the rift. It comes after the walls, bottom and orb in
     * the draw order.
     */
    private static void renderTopRim(
            float alpha,
            PoseStack poseStack,
            MultiBufferSource buffer
    ) {
        FinalCurtainShaders.setRimParameters(alpha);
        VertexConsumer rim = buffer.m_6299_(FinalCurtainRenderTypes.parallaxRiftRim());
        Matrix4f rimMatrix = poseStack.m_85850_().m_252922_();
        planeVertex(rim, rimMatrix, -0.5F, -0.5F, 0.0F, 0.0F);
        planeVertex(rim, rimMatrix, -0.5F, 0.5F, 0.0F, 1.0F);
        planeVertex(rim, rimMatrix, 0.5F, 0.5F, 1.0F, 1.0F);
        planeVertex(rim, rimMatrix, 0.5F, -0.5F, 1.0F, 0.0F);
        if (buffer instanceof MultiBufferSource.BufferSource source) {
            source.m_109912_(FinalCurtainRenderTypes.parallaxRiftRim());
        }
    }

    /**
     * The pose is moved down by worldDepth. Because Y is not scaled, the bottom lines up with the
     * foot of the walls.
     */
    private static void renderPhysicalBottom(
            FinalCurtainVisual entity,
            float age,
            float alpha,
            float size,
            float worldDepth,
            PoseStack poseStack,
            MultiBufferSource buffer
    ) {
        poseStack.m_85836_();
        poseStack.m_85837_(0.0D, -worldDepth, 0.0D);
        FinalCurtainShaders.setBottomParameters(
                age / 20.0F,
                alpha,
                entity.getSeed(),
                size,
                worldDepth
        );
        VertexConsumer consumer = buffer.m_6299_(FinalCurtainRenderTypes.parallaxRiftBottom());
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        planeVertex(consumer, matrix, -0.5F, -0.5F, 0.0F, 0.0F);
        planeVertex(consumer, matrix, -0.5F, 0.5F, 0.0F, 1.0F);
        planeVertex(consumer, matrix, 0.5F, 0.5F, 1.0F, 1.0F);
        planeVertex(consumer, matrix, 0.5F, -0.5F, 1.0F, 0.0F);
        if (buffer instanceof MultiBufferSource.BufferSource source) {
            source.m_109912_(FinalCurtainRenderTypes.parallaxRiftBottom());
        }
        poseStack.m_85849_();
    }

    /**
     * A white vertex on the y = 0 plane. The quads built from it span −0.5..0.5, so the pose scale
     * decides their real size.
     */
    private static void planeVertex(
            VertexConsumer buffer,
            Matrix4f matrix,
            float x,
            float z,
            float u,
            float v
    ) {
        buffer.m_252986_(matrix, x, 0.0F, z)
                .m_7421_(u, v)
                .m_85950_(1.0F, 1.0F, 1.0F, 1.0F)
                .m_5752_();
    }

    /**
     * Two overlapping rectangles, 1.0 by 0.43 and 0.43 by 1.0, form the cross in unit space.
     */
    private static void renderFallbackCross(PoseStack poseStack, MultiBufferSource buffer, float alpha) {
        VertexConsumer fallback = buffer.m_6299_(RenderType.m_234338_(COSMIC_TEXTURE));
        renderHorizontalRect(fallback, poseStack.m_85850_(), 0.5F, ARM_HALF_WIDTH, alpha);
        renderHorizontalRect(fallback, poseStack.m_85850_(), ARM_HALF_WIDTH, 0.5F, alpha);
    }

    /**
     * A quad on y = 0 facing +Y, with UVs spanning the full texture.
     */
    private static void renderHorizontalRect(
            VertexConsumer buffer,
            PoseStack.Pose pose,
            float halfX,
            float halfZ,
            float alpha
    ) {
        entityVertex(buffer, pose, -halfX, 0.0F, -halfZ, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, alpha);
        entityVertex(buffer, pose, -halfX, 0.0F, halfZ, 0.0F, 1.0F, 0.0F, 1.0F, 0.0F, alpha);
        entityVertex(buffer, pose, halfX, 0.0F, halfZ, 1.0F, 1.0F, 0.0F, 1.0F, 0.0F, alpha);
        entityVertex(buffer, pose, halfX, 0.0F, -halfZ, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F, alpha);
    }

    /**
     * For ages below 10, t = age/10 sets both size and height, and height is 10 × scale × (1 −
     * t²). At age 5, the cube is half size at 7.5 × scale. At age 10 it reaches y 0. From age 10
     * to 20, it rises to 6.16 × scale, easing out by 1 − (1 − l)². At age 15 that is 0.75 of the
     * final height.
     */
    private static void renderRotatingCube(
            FinalCurtainVisual entity,
            float age,
            float alpha,
            PoseStack poseStack,
            MultiBufferSource buffer
    ) {
        float scale = entity.getRiftScale();
        float finalY = 6.16F * scale;
        float cubeGrowth = 1.0F;
        float cubeY;
        if (age < 10.0F) {
            float emergence = Mth.m_14036_(age / 10.0F, 0.0F, 1.0F);
            float outward = emergence * emergence;
            cubeY = 10.0F * scale * (1.0F - outward);
            cubeGrowth = emergence;
        } else if (age < 20.0F) {
            float landing = Mth.m_14036_((age - 10.0F) / 10.0F, 0.0F, 1.0F);
            float damping = 1.0F - (1.0F - landing) * (1.0F - landing);
            cubeY = finalY * damping;
        } else {
            cubeY = finalY;
        }
        // At age 0 the growth is 0, so nothing is drawn.
        if (cubeGrowth <= 0.001F) {
            return;
        }
        // 1.092 × 1.5 gives 1.638 × rift scale at full growth.
        float cubeScale = 1.092F * 1.5F * scale * cubeGrowth;
        // The seed offsets the starting spin, so separate entities are not in step.
        float seed = entity.getSeed() * 0.37F;
        float cubeAge = cubeRotationAge(age);

        poseStack.m_85836_();
        poseStack.m_85837_(0.0D, cubeY, 0.0D);
        // Spin about Y adds 1.65 per cubeAge unit. The tilt about X swings between 6 and 42 around
        // 24. A slower roll about Z adds 0.72 per unit.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(cubeAge * 1.65F + seed));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(24.0F + Mth.m_14031_(cubeAge * 0.025F) * 18.0F));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(cubeAge * 0.72F));
        poseStack.m_85841_(cubeScale, cubeScale, cubeScale);

        // Three shells with half-sizes 0.76, 1.1 and 1.42 share one batch. The outer shells are
        // drawn at 0.12 and 0.08 of the alpha, so they read as a faint haze.
        VertexConsumer faces = buffer.m_6299_(RenderType.m_234338_(COSMIC_TEXTURE));
        renderCube(faces, poseStack.m_85850_(), 0.76F, 0.56F, 0.86F, 1.0F, alpha * 0.92F);
        renderCube(faces, poseStack.m_85850_(), 1.1F, 0.16F, 0.72F, 1.0F, alpha * 0.12F);
        renderCube(faces, poseStack.m_85850_(), 1.42F, 1.0F, 0.18F, 0.78F, alpha * 0.08F);

        // The outlines sit just outside the inner shells, at 1.13 and 1.45, so their lines are not
        // hidden inside the faces.
        VertexConsumer lines = buffer.m_6299_(RenderType.m_110504_());
        renderCubeEdges(lines, poseStack.m_85850_(), 1.13F, 0.12F, 0.9F, 1.0F, alpha * 0.94F);
        renderCubeEdges(lines, poseStack.m_85850_(), 1.45F, 1.0F, 0.22F, 0.82F, alpha * 0.72F);
        poseStack.m_85849_();
    }

    /**
     * Runs at triple speed until age 10, when the value is 30. Then 30 + 3r − r²/10 slows down and
     * reaches 50 at age 20 with slope 1. After that, age + 30 goes on from 50, so value and rate
     * stay continuous.
     */
    private static float cubeRotationAge(float age) {
        if (age <= 10.0F) {
            return age * 3.0F;
        }
        float reboundEnd = 20.0F;
        if (age < reboundEnd) {
            float reboundAge = age - 10.0F;
            return 30.0F + reboundAge * 3.0F - reboundAge * reboundAge / 10.0F;
        }
        return age + 20.0F + 10.0F;
    }

    /**
     * Zero until age 10, then linear to 1 at age 20. For example, age 15 gives 0.5.
     */
    private static float riftSpawnGrowth(float age) {
        return Mth.m_14036_((age - 10.0F) / 10.0F, 0.0F, 1.0F);
    }

    private static boolean isShockwaveActive(float age) {
        return age < 20.0F;
    }

    /**
     * The first ring starts at tick 0 at 10 × scale, the cube's starting height, and spreads to
     * 3.5 × scale. The second starts at tick 10, just above the ground as the cube reaches y 0,
     * and spreads to 8 × scale.
     */
    private static void renderSpawnShockwaves(
            FinalCurtainVisual entity,
            float age,
            float alpha,
            PoseStack poseStack,
            MultiBufferSource buffer
    ) {
        float scale = entity.getRiftScale();
        renderShockwave(
                age,
                0.0F,
                10.0F * scale,
                3.5F * scale,
                0.15F * scale,
                0.22F,
                0.78F,
                1.0F,
                alpha,
                poseStack,
                buffer
        );
        renderShockwave(
                age,
                10.0F,
                0.065F,
                8.0F * scale,
                0.28F * scale,
                0.92F,
                0.18F,
                1.0F,
                alpha,
                poseStack,
                buffer
        );
    }

    /**
     * Unlike the spawn rings, this one shrinks. eased = 1 − p² is mapped into 0.12..1 of 20 ×
     * scale. At p = 0.5, eased is 0.75 and the radius is 0.78 × 20 × scale = 15.6 × scale. It ends
     * near 2.4 × scale.
     */
    private static void renderPullShockwave(
            FinalCurtainVisual entity,
            float partialTick,
            float alpha,
            PoseStack poseStack,
            MultiBufferSource buffer
    ) {
        float scale = entity.getRiftScale();
        float pullAge = entity.pullShockwaveAge(partialTick);
        float progress = pullAge / SHOCKWAVE_TICKS;
        if (progress < 0.0F || progress >= 1.0F) {
            return;
        }

        float eased = 1.0F - progress * progress;
        float radius = 20.0F * scale * Mth.m_14179_(eased, 0.12F, 1.0F);
        float thickness = 0.45F * scale;
        float fade = 1.0F - progress;
        VertexConsumer ring = buffer.m_6299_(FinalCurtainRenderTypes.shockwaveRing());
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // A wide, dim glow band (3.2× thickness, 0.24 alpha) comes first. A narrow, brighter core
        // follows 0.012 higher, with its colour pushed 62% toward white, so the two bands don't
        // share a plane.
        renderRingBand(
                ring,
                matrix,
                0.09F,
                radius,
                thickness * 3.2F,
                0.48F,
                0.16F,
                1.0F,
                alpha * fade * 0.24F
        );
        renderRingBand(
                ring,
                matrix,
                0.102F,
                radius,
                thickness,
                Mth.m_14179_(0.62F, 0.48F, 1.0F),
                Mth.m_14179_(0.62F, 0.16F, 1.0F),
                1.0F,
                alpha * fade * 0.92F
        );
    }

    /**
     * Draws nothing outside progress 0..1. eased = 1 − (1 − p)² spreads fast, then slows. At p =
     * 0.5, eased is 0.75, so the radius is 0.78 of maxRadius, and both bands fade linearly to
     * zero.
     */
    private static void renderShockwave(
            float age,
            float startTick,
            float y,
            float maxRadius,
            float coreThickness,
            float red,
            float green,
            float blue,
            float alpha,
            PoseStack poseStack,
            MultiBufferSource buffer
    ) {
        float progress = (age - startTick) / SHOCKWAVE_TICKS;
        if (progress < 0.0F || progress >= 1.0F) {
            return;
        }

        float eased = 1.0F - (1.0F - progress) * (1.0F - progress);
        float radius = maxRadius * Mth.m_14179_(eased, 0.12F, 1.0F);
        float fade = 1.0F - progress;
        VertexConsumer ring = buffer.m_6299_(FinalCurtainRenderTypes.shockwaveRing());
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        renderRingBand(ring, matrix, y, radius, coreThickness * 3.2F, red, green, blue, alpha * fade * 0.24F);
        renderRingBand(ring, matrix, y + 0.012F, radius, coreThickness, Mth.m_14179_(0.62F, red, 1.0F), Mth.m_14179_(0.62F, green, 1.0F), Mth.m_14179_(0.62F, blue, 1.0F), alpha * fade * 0.92F);
    }

    /**
     * Inner radius is clamped at 0, so a band wider than twice its radius becomes a disc rather
     * than folding over. For example, radius 0.3 and width 1.0 give inner 0 and outer 0.8.
     */
    private static void renderRingBand(
            VertexConsumer buffer,
            Matrix4f matrix,
            float y,
            float radius,
            float bandWidth,
            float red,
            float green,
            float blue,
            float alpha
    ) {
        float inner = Math.max(0.0F, radius - bandWidth * 0.5F);
        float outer = radius + bandWidth * 0.5F;
        for (int segment = 0; segment < SHOCKWAVE_SEGMENTS; segment++) {
            float angle0 = ((float) Math.PI * 2.0F) * segment / SHOCKWAVE_SEGMENTS;
            float angle1 = ((float) Math.PI * 2.0F) * (segment + 1) / SHOCKWAVE_SEGMENTS;
            float cos0 = Mth.m_14089_(angle0);
            float sin0 = Mth.m_14031_(angle0);
            float cos1 = Mth.m_14089_(angle1);
            float sin1 = Mth.m_14031_(angle1);
            // Each segment is the quad outer0, inner0, inner1, outer1 between two adjacent angles.
            ringVertex(buffer, matrix, cos0 * outer, y, sin0 * outer, red, green, blue, alpha);
            ringVertex(buffer, matrix, cos0 * inner, y, sin0 * inner, red, green, blue, alpha);
            ringVertex(buffer, matrix, cos1 * inner, y, sin1 * inner, red, green, blue, alpha);
            ringVertex(buffer, matrix, cos1 * outer, y, sin1 * outer, red, green, blue, alpha);
        }
    }

    /**
     * Writes only position and colour, which is all the shockwaveRing type is given.
     */
    private static void ringVertex(
            VertexConsumer buffer,
            Matrix4f matrix,
            float x,
            float y,
            float z,
            float red,
            float green,
            float blue,
            float alpha
    ) {
        buffer.m_252986_(matrix, x, y, z)
                .m_85950_(red, green, blue, alpha)
                .m_5752_();
    }

    /**
     * Corners 0–3 form the −Y square and 4–7 the +Y square, as cubePoints lists them. Each face
     * names its four corners and its outward normal.
     */
    private static void renderCube(
            VertexConsumer buffer,
            PoseStack.Pose pose,
            float half,
            float red,
            float green,
            float blue,
            float alpha
    ) {
        face(buffer, pose, half, 0, 1, 2, 3, red, green, blue, alpha, 0.0F, -1.0F, 0.0F);
        face(buffer, pose, half, 4, 7, 6, 5, red, green, blue, alpha, 0.0F, 1.0F, 0.0F);
        face(buffer, pose, half, 0, 4, 5, 1, red, green, blue, alpha, 0.0F, 0.0F, -1.0F);
        face(buffer, pose, half, 3, 2, 6, 7, red, green, blue, alpha, 0.0F, 0.0F, 1.0F);
        face(buffer, pose, half, 0, 3, 7, 4, red, green, blue, alpha, -1.0F, 0.0F, 0.0F);
        face(buffer, pose, half, 1, 5, 6, 2, red, green, blue, alpha, 1.0F, 0.0F, 0.0F);
    }

    /**
     * A fresh corner table is built on every call. The fixed UV list gives the four listed corners
     * UVs 0,0, 0,1, 1,1 and 1,0 in that order.
     */
    private static void face(
            VertexConsumer buffer,
            PoseStack.Pose pose,
            float half,
            int a,
            int b,
            int c,
            int d,
            float red,
            float green,
            float blue,
            float alpha,
            float nx,
            float ny,
            float nz
    ) {
        float[][] corners = cubePoints(half);
        int[] indices = {a, b, c, d};
        float[][] uv = {{0.0F, 0.0F}, {0.0F, 1.0F}, {1.0F, 1.0F}, {1.0F, 0.0F}};
        for (int i = 0; i < indices.length; i++) {
            float[] point = corners[indices[i]];
            entityVertex(buffer, pose, point[0], point[1], point[2], uv[i][0], uv[i][1], nx, ny, nz, red, green, blue, alpha);
        }
    }

    /**
     * Covers the 12 edges: the −Y loop, the +Y loop, then the four sides that join corner i to
     * i+4.
     */
    private static void renderCubeEdges(
            VertexConsumer buffer,
            PoseStack.Pose pose,
            float half,
            float red,
            float green,
            float blue,
            float alpha
    ) {
        float[][] corners = cubePoints(half);
        int[][] edges = {
                {0, 1}, {1, 2}, {2, 3}, {3, 0},
                {4, 5}, {5, 6}, {6, 7}, {7, 4},
                {0, 4}, {1, 5}, {2, 6}, {3, 7}
        };
        for (int[] edge : edges) {
            // the line shader reads the normal as the line's direction; every edge is 2 * half long
            float[] direction = new float[3];
            for (int axis = 0; axis < 3; axis++) {
                direction[axis] = (corners[edge[1]][axis] - corners[edge[0]][axis]) / (2.0F * half);
            }
            lineVertex(buffer, pose, corners[edge[0]], direction, red, green, blue, alpha);
            lineVertex(buffer, pose, corners[edge[1]], direction, red, green, blue, alpha);
        }
    }

    /**
     * Corners 0–3 go around the square at y = −half, and 4–7 repeat that order at y = +half.
     */
    private static float[][] cubePoints(float half) {
        return new float[][]{
                {-half, -half, -half}, {half, -half, -half}, {half, -half, half}, {-half, -half, half},
                {-half, half, -half}, {half, half, -half}, {half, half, half}, {-half, half, half}
        };
    }

    /**
     * Each line vertex carries position, colour and the edge direction in its normal slot,
     * transformed by the pose's normal matrix.
     */
    private static void lineVertex(
            VertexConsumer buffer,
            PoseStack.Pose pose,
            float[] point,
            float[] direction,
            float red,
            float green,
            float blue,
            float alpha
    ) {
        buffer.m_252986_(pose.m_252922_(), point[0], point[1], point[2])
                .m_85950_(red, green, blue, alpha)
                .m_252939_(pose.m_252943_(), direction[0], direction[1], direction[2])
                .m_5752_();
    }

    /**
     * Same as the full overload, with white vertex colour.
     */
    private static void entityVertex(
            VertexConsumer buffer,
            PoseStack.Pose pose,
            float x,
            float y,
            float z,
            float u,
            float v,
            float nx,
            float ny,
            float nz,
            float alpha
    ) {
        entityVertex(buffer, pose, x, y, z, u, v, nx, ny, nz, 1.0F, 1.0F, 1.0F, alpha);
    }

    private static void entityVertex(
            VertexConsumer buffer,
            PoseStack.Pose pose,
            float x,
            float y,
            float z,
            float u,
            float v,
            float nx,
            float ny,
            float nz,
            float red,
            float green,
            float blue,
            float alpha
    ) {
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        buffer.m_252986_(matrix, x, y, z)
                .m_85950_(red, green, blue, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_252939_(normal, nx, ny, nz)
                .m_5752_();
    }

    /**
     * Fade-in is linear over the first 10 ticks, and fade-out is a smoothstep on life progress.
     * For example, age 5 with progress 0.5 gives 0.5 × 0.5 = 0.25.
     */
    private static float lifeAlpha(float progress, float age) {
        float fadeIn = Mth.m_14036_(age / 10.0F, 0.0F, 1.0F);
        float fadeOut = 1.0F - smoothstep(0.0F, 1.0F, progress);
        return fadeIn * fadeOut;
    }

    /**
     * t is clamped to 0..1, then 3t² − 2t³ gives an S-curve. For example, t = 0.25 gives 0.15625.
     */
    private static float smoothstep(float edge0, float edge1, float value) {
        float t = Mth.m_14036_((value - edge0) / (edge1 - edge0), 0.0F, 1.0F);
        return t * t * (3.0F - 2.0F * t);
    }
}
