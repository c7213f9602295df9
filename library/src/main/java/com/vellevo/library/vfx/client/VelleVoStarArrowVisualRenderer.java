/*
 * Draws a star-headed effect for an entity: a spinning, camera-facing star quad plus a tapering
 * ribbon trail built from the visual's trail points. It also offers standalone helpers for a trail
 * and a centre star. Each public entry point first skips the shader shadow pass. Depth-tested
 * visuals then queue per-segment closures with the translucent renderer when it is collecting;
 * otherwise one closure is queued with the deferred renderer, or the effect is drawn at once
 * through an Immediate method. Drawing converges on renderCommon or renderSorted, which derive
 * color, fade alpha and scale. trailRenderPoints then turns the points into ribbon cross-sections
 * via perpendicularOffset, and TrailRenderPoint emits their quad vertices.
 */
package com.vellevo.library.vfx.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.vellevo.library.VelleVoLibraryMod;
import com.vellevo.library.vfx.VelleVoStarArrowVisual;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Holds only static helpers; the private constructor keeps it from being instantiated.
 */
public final class VelleVoStarArrowVisualRenderer {
    private static final ResourceLocation STAR_TEXTURE = VelleVoLibraryMod.id("textures/cil_particle/star.png");
    private static final ResourceLocation TRAIL_TEXTURE = VelleVoLibraryMod.id("textures/cil_particle/white.png");
    /**
     * Packed light with block and sky both at 0xF0, so every vertex is drawn at full brightness
     * regardless of world lighting.
     */
    private static final int FULL_BRIGHT = 0x00F000F0;
    /**
     * Trail alpha multiplier applied on top of the lifetime fade, so a fully visible arrow gets
     * trail alpha 0.52.
     */
    private static final float DEFAULT_TRAIL_ALPHA = 0.52F;
    /**
     * Trail width is visual scale times this, floored at 0.24 by the callers, so scale 1 gives
     * 0.55.
     */
    private static final float DEFAULT_TRAIL_WIDTH_SCALE = 0.55F;
    /**
     * Star head size is this times the visual scale, so scale 1 draws the unit quad 2.7 units
     * wide.
     */
    private static final float DEFAULT_STAR_SCALE = 2.7F;

    private VelleVoStarArrowVisualRenderer() {
    }

    public static ResourceLocation starTexture() {
        return STAR_TEXTURE;
    }

    /**
     * For a pose stack whose origin is the entity, trail points are shifted by the entity's
     * interpolated position and the star is drawn at the pose origin. Depth-tested visuals go to
     * the translucent queue when it is collecting. Otherwise, unless translucent replay is already
     * running, the draw is wrapped in a deferred closure; failing both, it is drawn immediately.
     */
    public static void renderAtEntityOrigin(
            Entity entity,
            VelleVoStarArrowVisual visual,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            Camera camera
    ) {
        // Nothing is emitted during a shader shadow pass.
        if (VelleVoShaderCompat.isRenderingShaderShadowPass()) {
            return;
        }
        if (visual.velleVoStarArrowDepthTested()
                && VelleVoTranslucentWorldRenderer.shouldDefer()) {
            // On the sorted path the trail is transformed by the current pose right away, so only
            // the resulting screen-space segments are queued.
            Vec3 trailLocalOrigin = interpolatedPosition(entity, partialTick);
            Vec3 starLocalOrigin = Vec3.f_82478_;
            renderSorted(entity, visual, partialTick, poseStack, camera,
                    trailLocalOrigin, starLocalOrigin);
            return;
        }
        // Skipped while the translucent renderer is replaying, so calls made during that replay
        // draw straight into the given buffer.
        if (!VelleVoTranslucentWorldRenderer.isRendering()
                && VelleVoDeferredWorldRenderer.shouldDefer()) {
            // The closure gets the pose and buffer at replay time, and reads the camera from the
            // game's main camera then instead of using the passed-in one.
            VelleVoDeferredWorldRenderer.defer(poseStack, (matrix, buffer) ->
                    renderAtEntityOriginImmediate(entity, visual, partialTick, matrix, buffer,
                            Minecraft.m_91087_().f_91063_.m_109153_()));
            return;
        }
        renderAtEntityOriginImmediate(entity, visual, partialTick, poseStack, bufferSource, camera);
    }

    private static void renderAtEntityOriginImmediate(
            Entity entity,
            VelleVoStarArrowVisual visual,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            Camera camera
    ) {
        Vec3 trailLocalOrigin = interpolatedPosition(entity, partialTick);
        Vec3 starLocalOrigin = Vec3.f_82478_;
        renderCommon(entity, visual, partialTick, poseStack, bufferSource, camera,
                trailLocalOrigin, starLocalOrigin, DEFAULT_STAR_SCALE);
    }

    /**
     * Counterpart for a pose stack not positioned at the entity: trail points are used as given
     * (zero origin) and the star is translated to the entity's interpolated position. It uses the
     * same shadow, sorted, deferred and immediate branching as renderAtEntityOrigin.
     */
    public static void renderInWorld(
            Entity entity,
            VelleVoStarArrowVisual visual,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            Camera camera
    ) {
        if (VelleVoShaderCompat.isRenderingShaderShadowPass()) {
            return;
        }
        if (visual.velleVoStarArrowDepthTested()
                && VelleVoTranslucentWorldRenderer.shouldDefer()) {
            Vec3 trailLocalOrigin = Vec3.f_82478_;
            Vec3 starLocalOrigin = interpolatedPosition(entity, partialTick);
            renderSorted(entity, visual, partialTick, poseStack, camera,
                    trailLocalOrigin, starLocalOrigin);
            return;
        }
        if (!VelleVoTranslucentWorldRenderer.isRendering()
                && VelleVoDeferredWorldRenderer.shouldDefer()) {
            VelleVoDeferredWorldRenderer.defer(poseStack, (matrix, buffer) ->
                    renderInWorldImmediate(entity, visual, partialTick, matrix, buffer,
                            Minecraft.m_91087_().f_91063_.m_109153_()));
            return;
        }
        renderInWorldImmediate(entity, visual, partialTick, poseStack, bufferSource, camera);
    }

    private static void renderInWorldImmediate(
            Entity entity,
            VelleVoStarArrowVisual visual,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            Camera camera
    ) {
        Vec3 trailLocalOrigin = Vec3.f_82478_;
        Vec3 starLocalOrigin = interpolatedPosition(entity, partialTick);
        renderCommon(entity, visual, partialTick, poseStack, bufferSource, camera,
                trailLocalOrigin, starLocalOrigin, DEFAULT_STAR_SCALE);
    }

    /**
     * Draws a caller-supplied trail with no depth test, using color and alpha as given. baseWidth
     * is the width at the first point, tapering to zero at the last.
     */
    public static void renderWorldTrail(
            List<Vec3> trail,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            float red,
            float green,
            float blue,
            float alpha,
            float baseWidth
    ) {
        if (VelleVoShaderCompat.isRenderingShaderShadowPass()) {
            return;
        }
        if (VelleVoDeferredWorldRenderer.shouldDefer()) {
            // The closure runs later, so it gets its own copy rather than the caller's list, which
            // may change before then. A null list becomes an empty one, which renderTrail skips.
            List<Vec3> copiedTrail = trail == null ? List.of() : List.copyOf(trail);
            VelleVoDeferredWorldRenderer.defer(poseStack, (matrix, buffer) ->
                    renderWorldTrailImmediate(copiedTrail, matrix, buffer, red, green, blue,
                            alpha, baseWidth));
            return;
        }
        renderWorldTrailImmediate(trail, poseStack, bufferSource, red, green, blue, alpha,
                baseWidth);
    }

    /**
     * Depth-tested variant of renderWorldTrail. While the translucent queue is collecting, each
     * segment is queued separately for sorting; otherwise it follows the deferred or immediate
     * split.
     */
    public static void renderWorldTrailDepthTested(
            List<Vec3> trail,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            float red,
            float green,
            float blue,
            float alpha,
            float baseWidth
    ) {
        if (VelleVoShaderCompat.isRenderingShaderShadowPass()) {
            return;
        }
        if (VelleVoTranslucentWorldRenderer.shouldDefer()) {
            sortedTrail(trail, Vec3.f_82478_, poseStack, red, green, blue, alpha, baseWidth);
            return;
        }
        if (!VelleVoTranslucentWorldRenderer.isRendering()
                && VelleVoDeferredWorldRenderer.shouldDefer()) {
            List<Vec3> copiedTrail = trail == null ? List.of() : List.copyOf(trail);
            VelleVoDeferredWorldRenderer.defer(poseStack, (matrix, buffer) ->
                    renderWorldTrailDepthTestedImmediate(copiedTrail, matrix, buffer, red, green,
                            blue, alpha, baseWidth));
            return;
        }
        renderWorldTrailDepthTestedImmediate(trail, poseStack, bufferSource, red, green, blue,
                alpha, baseWidth);
    }

    private static void renderWorldTrailImmediate(
            List<Vec3> trail,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            float red,
            float green,
            float blue,
            float alpha,
            float baseWidth
    ) {
        renderTrail(trail, Vec3.f_82478_, poseStack,
                bufferSource.m_6299_(VelleVoVfxRenderTypes.lightParticle(TRAIL_TEXTURE)),
                red, green, blue, alpha, baseWidth);
    }

    private static void renderWorldTrailDepthTestedImmediate(
            List<Vec3> trail,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            float red,
            float green,
            float blue,
            float alpha,
            float baseWidth
    ) {
        // Inside translucent replay the sorted depth-tested type is chosen, otherwise the plain
        // depth-tested one.
        renderTrail(trail, Vec3.f_82478_, poseStack,
                bufferSource.m_6299_(VelleVoTranslucentWorldRenderer.isRendering()
                        ? VelleVoVfxRenderTypes.sortedDepthLightParticle(TRAIL_TEXTURE)
                        : VelleVoVfxRenderTypes.depthLightParticle(TRAIL_TEXTURE)),
                red, green, blue, alpha, baseWidth);
    }

    /**
     * Draws one camera-facing star at localPos with the caller's color and scale and alpha 1. It
     * spins at rotationDegreesPerTick from a starting angle fixed by accentSeed.
     */
    public static void renderCenterStar(
            int accentSeed,
            int ageTicks,
            Vec3 localPos,
            float partialTick,
            Camera camera,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            float red,
            float green,
            float blue,
            float scale,
            float rotationDegreesPerTick
    ) {
        if (VelleVoShaderCompat.isRenderingShaderShadowPass()) {
            return;
        }
        if (VelleVoDeferredWorldRenderer.shouldDefer()) {
            VelleVoDeferredWorldRenderer.defer(poseStack, (matrix, buffer) ->
                    renderCenterStarImmediate(accentSeed, ageTicks, localPos, partialTick,
                            Minecraft.m_91087_().f_91063_.m_109153_(), matrix, buffer, red, green,
                            blue, scale, rotationDegreesPerTick));
            return;
        }
        renderCenterStarImmediate(accentSeed, ageTicks, localPos, partialTick, camera, poseStack,
                bufferSource, red, green, blue, scale, rotationDegreesPerTick);
    }

    private static void renderCenterStarImmediate(
            int accentSeed,
            int ageTicks,
            Vec3 localPos,
            float partialTick,
            Camera camera,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            float red,
            float green,
            float blue,
            float scale,
            float rotationDegreesPerTick
    ) {
        // Interpolated age: ageTicks 10 with partialTick 0.25 gives 10.25.
        float age = Mth.m_14179_(partialTick, ageTicks, ageTicks + 1);
        // Seed-derived starting angle in degrees. Seed 3 gives 93 % 64 = 29, minus 32 = -3; a
        // non-negative product stays within -32..31, while Java's remainder lets a negative one
        // reach down to -95.
        float baseRotation = ((accentSeed * 31) % 64) - 32.0F;
        VertexConsumer starConsumer =
                bufferSource.m_6299_(VelleVoVfxRenderTypes.particle(STAR_TEXTURE));
        // Push and pop keep the translate, camera rotation and scale from leaking into the
        // caller's pose.
        poseStack.m_85836_();
        poseStack.m_85837_(localPos.f_82479_, localPos.f_82480_, localPos.f_82481_);
        // The camera's rotation makes the quad face the viewer; the following rotation then spins
        // it about its own Z axis.
        poseStack.m_252781_(camera.m_253121_());
        poseStack.m_252781_(Axis.f_252403_.m_252977_(
                baseRotation + age * rotationDegreesPerTick));
        poseStack.m_85841_(scale, scale, scale);
        drawParticleQuad(poseStack, starConsumer, red, green, blue, 1.0F);
        poseStack.m_85849_();
    }

    /**
     * Depth-tested path used while the translucent renderer is collecting. It derives color, fade
     * and width the same way renderCommon does, but splits the trail into one sorted entry per
     * segment and queues the star head as one entry sorted at localStarOrigin.
     */
    private static void renderSorted(
            Entity entity,
            VelleVoStarArrowVisual visual,
            float partialTick,
            PoseStack poseStack,
            Camera camera,
            Vec3 localTrailOrigin,
            Vec3 localStarOrigin
    ) {
        int color = visual.velleVoStarArrowColor();
        float red = red(color);
        float green = green(color);
        float blue = blue(color);
        // Lifetime is floored at 1 so the fade below never divides by zero or by a negative.
        float lifetime = Math.max(1, visual.velleVoStarArrowLifetime());
        // Fade is full for the first third of lifetime and then linear to zero: lifetime 20 and
        // age 10 give (20 - 10) / 20 * 1.5 = 0.75, and age 20 or more gives 0.
        float alpha = Mth.m_14036_((lifetime - entity.f_19797_ - partialTick) / lifetime * 1.5F, 0.0F, 1.0F);
        // Scale is floored at 0.1 so the star never vanishes; the trail width floor of 0.24 then
        // takes over below scale 0.44.
        float scale = Math.max(0.1F, visual.velleVoStarArrowVisualScale());
        sortedTrail(trailPoints(visual, partialTick), localTrailOrigin, poseStack, red, green, blue,
                DEFAULT_TRAIL_ALPHA * alpha,
                Math.max(0.24F, scale * DEFAULT_TRAIL_WIDTH_SCALE));
        // The star closure draws with the matrix the translucent renderer supplies at replay,
        // translated to localStarOrigin.
        VelleVoTranslucentWorldRenderer.defer(poseStack,
                (float) localStarOrigin.f_82479_, (float) localStarOrigin.f_82480_,
                (float) localStarOrigin.f_82481_, (matrix, bufferSource) ->
                        renderStarHead(entity, scale, partialTick, camera, matrix,
                                bufferSource.m_6299_(VelleVoVfxRenderTypes.depthParticle(
                                        STAR_TEXTURE)),
                                localStarOrigin, red, green, blue, alpha, DEFAULT_STAR_SCALE));
    }

    /**
     * Queues each trail segment as its own translucent entry, so segments can be ordered
     * separately from each other and from the star head.
     */
    private static void sortedTrail(
            List<Vec3> trail,
            Vec3 localOrigin,
            PoseStack poseStack,
            float red,
            float green,
            float blue,
            float alpha,
            float width
    ) {
        // Fewer than two points or a fully faded alpha queues nothing; this also meets
        // trailRenderPoints' need for two points.
        if (trail == null || trail.size() < 2 || alpha <= 0.0F) {
            return;
        }
        // Points are already multiplied by the current pose here, so the closures ignore the
        // matrix and get a fresh PoseStack only to satisfy the call.
        TrailRenderPoint[] points = trailRenderPoints(trail, localOrigin, poseStack, width);
        int segments = points.length - 1;
        for (int index = 0; index < segments; index++) {
            TrailRenderPoint start = points[index];
            TrailRenderPoint end = points[index + 1];
            // Texture v runs from 0 at the first point to 1 at the last. With 3 points, segment 0
            // spans 0 to 0.5 and segment 1 spans 0.5 to 1.
            float startProgress = index / (float) segments;
            float endProgress = (index + 1) / (float) segments;
            // The sort key is the mean x and y of the segment's four corners and the mean of its
            // two depths.
            VelleVoTranslucentWorldRenderer.defer(new PoseStack(),
                    (start.xp + start.xn + end.xp + end.xn) / 4.0F,
                    (start.yp + start.yn + end.yp + end.yn) / 4.0F,
                    (start.z + end.z) / 2.0F, (ignored, bufferSource) -> {
                        VertexConsumer buffer =
                                bufferSource.m_6299_(VelleVoVfxRenderTypes.sortedDepthLightParticle(
                                        TRAIL_TEXTURE));
                        // One start and one end call emit the four corners of a single quad: start
                        // plus side, start minus side, end minus side, end plus side.
                        start.renderStart(buffer, red, green, blue, alpha, 0.0F, startProgress,
                                1.0F, endProgress);
                        end.renderEnd(buffer, red, green, blue, alpha, 0.0F, startProgress, 1.0F,
                                endProgress);
                    });
        }
    }

    /**
     * Shared immediate path: derives color from the visual's RGB, a lifetime fade and a floored
     * scale, then draws the trail and the star head into render types chosen by the visual's
     * depth-test flag.
     */
    private static void renderCommon(
            Entity entity,
            VelleVoStarArrowVisual visual,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            Camera camera,
            Vec3 localTrailOrigin,
            Vec3 localStarOrigin,
            float starBaseScale
    ) {
        int color = visual.velleVoStarArrowColor();
        float red = red(color);
        float green = green(color);
        float blue = blue(color);
        // Age in ticks including the fraction of the current frame.
        float age = entity.f_19797_ + partialTick;
        float lifetime = Math.max(1.0F, visual.velleVoStarArrowLifetime());
        float alpha = Mth.m_14036_((lifetime - age) / lifetime * 1.5F, 0.0F, 1.0F);
        float scale = Math.max(0.1F, visual.velleVoStarArrowVisualScale());
        // Depth-tested visuals use the sorted depth type inside translucent replay and the plain
        // depth type otherwise; other visuals use the non-depth lightParticle type.
        renderTrail(trailPoints(visual, partialTick), localTrailOrigin, poseStack,
                bufferSource.m_6299_(visual.velleVoStarArrowDepthTested()
                        ? VelleVoTranslucentWorldRenderer.isRendering()
                                ? VelleVoVfxRenderTypes.sortedDepthLightParticle(TRAIL_TEXTURE)
                                : VelleVoVfxRenderTypes.depthLightParticle(TRAIL_TEXTURE)
                        : VelleVoVfxRenderTypes.lightParticle(TRAIL_TEXTURE)),
                red, green, blue, DEFAULT_TRAIL_ALPHA * alpha,
                Math.max(0.24F, scale * DEFAULT_TRAIL_WIDTH_SCALE));
        // The star uses the same fade alpha as the trail, without the 0.52 multiplier.
        renderStarHead(entity, scale, partialTick, camera, poseStack,
                bufferSource.m_6299_(visual.velleVoStarArrowDepthTested()
                        ? VelleVoVfxRenderTypes.depthParticle(STAR_TEXTURE)
                        : VelleVoVfxRenderTypes.particle(STAR_TEXTURE)),
                localStarOrigin, red, green, blue, alpha, starBaseScale);
    }

    /**
     * Collects the visual's trail points for this partialTick in index order; index 0 ends up
     * widest. A zero or negative count gives an empty list, which the renderers skip.
     */
    private static List<Vec3> trailPoints(VelleVoStarArrowVisual visual, float partialTick) {
        int count = visual.velleVoStarArrowTrailCount();
        List<Vec3> points = new ArrayList<>(Math.max(0, count));
        for (int index = 0; index < count; index++) {
            points.add(visual.velleVoStarArrowTrailPoint(index, partialTick));
        }
        return points;
    }

    private static void renderTrail(
            List<Vec3> trail,
            Vec3 localOrigin,
            PoseStack poseStack,
            VertexConsumer buffer,
            float red,
            float green,
            float blue,
            float alpha,
            float width
    ) {
        // Fewer than two points or zero alpha draws nothing, and this guarantees trailRenderPoints
        // at least two points.
        if (trail == null || trail.size() < 2 || alpha <= 0.0F) {
            return;
        }
        renderTrailPoints(buffer, trailRenderPoints(trail, localOrigin, poseStack, width),
                red, green, blue, alpha);
    }

    /**
     * Subtracts localOrigin from each point, multiplies it by the current pose matrix, and builds
     * one ribbon cross-section per point. Width tapers linearly from the full width at index 0 to
     * zero at the last index. Requires at least two points.
     */
    private static TrailRenderPoint[] trailRenderPoints(
            List<Vec3> trail,
            Vec3 localOrigin,
            PoseStack poseStack,
            float width
    ) {
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        List<Vector4f> positions = new ArrayList<>(trail.size());
        for (Vec3 point : trail) {
            Vector4f position = new Vector4f(
                    (float) (point.f_82479_ - localOrigin.f_82479_),
                    (float) (point.f_82480_ - localOrigin.f_82480_),
                    (float) (point.f_82481_ - localOrigin.f_82481_),
                    1.0F
            );
            position.mul(matrix);
            positions.add(position);
        }
        int count = positions.size() - 1;
        // With N points there are N - 1 segments, so the width and progress step is 1 / (N - 1).
        float interval = 1.0F / count;
        TrailRenderPoint[] points = new TrailRenderPoint[positions.size()];
        // Interior points take their direction from both neighbours, so the cross-section sits
        // across the bend. With 5 points, count is 4 and interval 0.25, so indices 1 to 3 get
        // 0.75, 0.5 and 0.25 of the width.
        for (int index = 1; index < count; index++) {
            float taper = (1.0F - interval * index) * width;
            points[index] = new TrailRenderPoint(positions.get(index),
                    perpendicularOffset(positions.get(index - 1), positions.get(index + 1),
                            taper));
        }
        // The ends use their single adjacent segment. The last point gets zero width, so the
        // ribbon closes to a point.
        points[0] = new TrailRenderPoint(positions.get(0),
                perpendicularOffset(positions.get(0), positions.get(1), width));
        points[count] = new TrailRenderPoint(positions.get(count),
                perpendicularOffset(positions.get(count - 1), positions.get(count), 0.0F));
        return points;
    }

    /**
     * Draws the star quad at localStarOrigin facing the camera, sized starBaseScale times
     * visualScale and faded by alpha. Push and pop leave the caller's pose unchanged.
     */
    private static void renderStarHead(
            Entity entity,
            float visualScale,
            float partialTick,
            Camera camera,
            PoseStack poseStack,
            VertexConsumer starConsumer,
            Vec3 localStarOrigin,
            float red,
            float green,
            float blue,
            float alpha,
            float starBaseScale
    ) {
        float age = entity.f_19797_ + partialTick;
        float starScale = starBaseScale * visualScale;
        poseStack.m_85836_();
        poseStack.m_85837_(localStarOrigin.f_82479_, localStarOrigin.f_82480_,
                localStarOrigin.f_82481_);
        poseStack.m_252781_(camera.m_253121_());
        // Spins 22 degrees per tick of age, offset by 13 degrees per entity id so that arrows
        // sharing the same age show different angles; id 5 at age 0 starts at 65 degrees.
        poseStack.m_252781_(Axis.f_252403_.m_252977_(age * 22.0F + entity.m_19879_() * 13.0F));
        poseStack.m_85841_(starScale, starScale, starScale);
        drawParticleQuad(poseStack, starConsumer, red, green, blue, alpha);
        poseStack.m_85849_();
    }

    // Offset perpendicular to the projected segment, scaled to half the given width.
    private static Vec2 perpendicularOffset(
            Vector4f start,
            Vector4f end,
            float width
    ) {
        // Begins as minus the start's x and y. When the start depth is nonzero, the start is
        // scaled by end.z / start.z and subtracted from the end. When both depths are zero it
        // becomes plain end minus start. When only the start depth is zero it stays minus the
        // start.
        float perpendicularX = -start.x();
        float perpendicularY = -start.y();
        if (Math.abs(start.z()) > 0.0F) {
            float scale = end.z() / start.z();
            perpendicularX = end.x() + perpendicularX * scale;
            perpendicularY = end.y() + perpendicularY * scale;
        } else if (Math.abs(end.z()) <= 0.0F) {
            perpendicularX += end.x();
            perpendicularY += end.y();
        }
        if (start.z() > 0.0F) {
            perpendicularX = -perpendicularX;
            perpendicularY = -perpendicularY;
        }
        // A zero-length direction is left unnormalized, so it stays zero and the cross-section
        // collapses to a point.
        float lengthSquared = perpendicularX * perpendicularX + perpendicularY * perpendicularY;
        if (lengthSquared > 0.0F) {
            // Rescales the direction to length width / 2, so the two edges end up a full width
            // apart.
            float normalization = width * 0.5F / Mth.m_14116_(lengthSquared);
            perpendicularX *= normalization;
            perpendicularY *= normalization;
        }
        // Rotating (x, y) to (-y, x) turns the direction into its perpendicular. Trace: start (0,
        // 0, -1) and end (1, 0, -1) give direction (1, 0), then (w/2, 0), then offset (0, w/2).
        return new Vec2(-perpendicularY, perpendicularX);
    }

    /**
     * Emits the whole ribbon into one buffer as consecutive quads, four vertices per segment: two
     * from the first point, four per interior point and two from the last.
     */
    private static void renderTrailPoints(
            VertexConsumer consumer,
            TrailRenderPoint[] points,
            float red,
            float green,
            float blue,
            float alpha
    ) {
        int segments = points.length - 1;
        float interval = 1.0F / segments;
        // v starts at 0 at the first point; renderStart reads only v0, so the interval passed as
        // v1 is not used.
        points[0].renderStart(consumer, red, green, blue, alpha, 0.0F, 0.0F, 1.0F,
                interval);
        for (int index = 1; index < segments; index++) {
            float startProgress = index * interval;
            // Each interior point closes the previous quad with its end edge and opens the next
            // quad with its start edge, both at the same v.
            points[index].renderMid(consumer, red, green, blue, alpha, 0.0F,
                    startProgress, 1.0F, startProgress);
        }
        // segments * interval equals 1 up to float rounding, so the last edge sits at the end of
        // the texture.
        points[segments].renderEnd(consumer, red, green, blue, alpha, 0.0F,
                segments * interval, 1.0F, 1.0F);
    }

    /**
     * One ribbon cross-section in already-transformed coordinates: the point shifted by plus (xp,
     * yp) and minus (xn, yn) the perpendicular offset, at the point's depth.
     */
    private static final class TrailRenderPoint {
        private final float xp;
        private final float xn;
        private final float yp;
        private final float yn;
        private final float z;

        private TrailRenderPoint(Vector4f position, Vec2 perpendicular) {
            this.xp = position.x() + perpendicular.f_82470_;
            this.xn = position.x() - perpendicular.f_82470_;
            this.yp = position.y() + perpendicular.f_82471_;
            this.yn = position.y() - perpendicular.f_82471_;
            this.z = position.z();
        }

        /**
         * Emits a quad's leading edge, the plus side at u0 then the minus side at u1, both at v0.
         */
        private void renderStart(
                VertexConsumer consumer,
                float red,
                float green,
                float blue,
                float alpha,
                float u0,
                float v0,
                float u1,
                float v1
        ) {
            vertex(consumer, this.xp, this.yp, this.z, u0, v0, red, green, blue, alpha);
            vertex(consumer, this.xn, this.yn, this.z, u1, v0, red, green, blue, alpha);
        }

        /**
         * Emits the trailing edge in reverse order, minus side then plus side, at v1, so after a
         * renderStart the four vertices go round the quad in order.
         */
        private void renderEnd(
                VertexConsumer consumer,
                float red,
                float green,
                float blue,
                float alpha,
                float u0,
                float v0,
                float u1,
                float v1
        ) {
            vertex(consumer, this.xn, this.yn, this.z, u1, v1, red, green, blue, alpha);
            vertex(consumer, this.xp, this.yp, this.z, u0, v1, red, green, blue, alpha);
        }

        /**
         * The end edge completes the previous quad and the start edge begins the next; this order
         * matches the four-vertex pattern renderTrailPoints relies on.
         */
        private void renderMid(
                VertexConsumer consumer,
                float red,
                float green,
                float blue,
                float alpha,
                float u0,
                float v0,
                float u1,
                float v1
        ) {
            renderEnd(consumer, red, green, blue, alpha, u0, v0, u1, v1);
            renderStart(consumer, red, green, blue, alpha, u0, v0, u1, v1);
        }
    }

    /**
     * Draws a unit quad centred on the pose origin (the matrix vertex helper subtracts 0.5), with
     * v 1 on the bottom edge and 0 on the top so the texture appears upright.
     */
    private static void drawParticleQuad(
            PoseStack poseStack,
            VertexConsumer consumer,
            float red,
            float green,
            float blue,
            float alpha
    ) {
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        vertex(consumer, matrix, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, red, green, blue, alpha);
        vertex(consumer, matrix, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, red, green, blue, alpha);
        vertex(consumer, matrix, 1.0F, 1.0F, 0.0F, 1.0F, 0.0F, red, green, blue, alpha);
        vertex(consumer, matrix, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, red, green, blue, alpha);
    }

    /**
     * Linear blend of the previous tick's and the current position per axis; partialTick 0.5 gives
     * the midpoint.
     */
    private static Vec3 interpolatedPosition(Entity entity, float partialTick) {
        return new Vec3(
                Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_()),
                Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_()),
                Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_())
        );
    }

    /**
     * The channel helpers take bits 16-23, 8-15 and 0-7 of a 0xRRGGBB color as 0..1 and ignore the
     * top byte; 0xFF8000 gives 1.0, 0.502 and 0.0.
     */
    private static float red(int color) {
        return ((color >> 16) & 0xFF) / 255.0F;
    }

    private static float green(int color) {
        return ((color >> 8) & 0xFF) / 255.0F;
    }

    private static float blue(int color) {
        return (color & 0xFF) / 255.0F;
    }

    /**
     * Shifts by -0.5 in x and y to centre the unit quad, transforms by the matrix, and applies
     * full-bright light.
     */
    private static void vertex(
            VertexConsumer consumer,
            Matrix4f matrix,
            float x,
            float y,
            float z,
            float u,
            float v,
            float red,
            float green,
            float blue,
            float alpha
    ) {
        consumer.m_252986_(matrix, x - 0.5F, y - 0.5F, z)
                .m_85950_(red, green, blue, alpha)
                .m_7421_(u, v)
                .m_85969_(FULL_BRIGHT)
                .m_5752_();
    }

    /**
     * Takes positions already multiplied by the pose in trailRenderPoints, so no matrix is applied
     * here; color, uv and full-bright light are the same as the matrix variant.
     */
    private static void vertex(
            VertexConsumer consumer,
            float x,
            float y,
            float z,
            float u,
            float v,
            float red,
            float green,
            float blue,
            float alpha
    ) {
        consumer.m_5483_(x, y, z)
                .m_85950_(red, green, blue, alpha)
                .m_7421_(u, v)
                .m_85969_(FULL_BRIGHT)
                .m_5752_();
    }
}
