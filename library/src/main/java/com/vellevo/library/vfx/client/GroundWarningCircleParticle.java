/*
 * Draws a ground warning as textured, full-bright square quads: a faint full-size one and a
 * brighter one that grows from the center, both fading in the final ticks, with optional waves of
 * outward arrows. Each tick the particle can follow an entity, either at a forward offset raised
 * slightly or snapped to the ground below, and it can stop following after a set tick count.
 * Provider uses the sprite set as is. DecoratedProvider fixes the square's sprite and, for
 * OUTWARD_ARROWS, an arrow sprite. Every instance sits in a weak static set, so the static clear
 * methods can remove warnings by tracked entity or by area.
 */
package com.vellevo.library.vfx.client;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.vellevo.library.vfx.particle.DecoratedGroundWarningCircleOptions;
import com.vellevo.library.vfx.particle.GroundWarningCircleOptions;
import com.vellevo.library.vfx.particle.GroundWarningDecoration;
import com.vellevo.library.vfx.particle.GroundWarningTrackingMode;
import com.vellevo.library.vfx.particle.WarningColor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class GroundWarningCircleParticle extends TextureSheetParticle {
    private static final Set<GroundWarningCircleParticle> ACTIVE_WARNINGS = Collections.newSetFromMap(new WeakHashMap<>());
    private static final float BASE_ALPHA = 0.34F;
    private static final int FADE_OUT_TICKS = 4;

    private final SpriteSet sprites;
    private final TextureAtlasSprite fixedCircleSprite;
    private final TextureAtlasSprite arrowSprite;
    /**
     * Both half-extents come from options.radius(), so the quad is square. drawRect uses them
     * separately on X and Z.
     */
    private final float halfWidth;
    private final float halfLength;
    private final WarningColor warningColor;
    /**
     * The entity that updateTrackedPosition follows and that the clear methods match on. Zero or
     * below turns both off.
     */
    private final int trackedEntityId;
    private final GroundWarningTrackingMode trackingMode;
    /**
     * True only for GROUND. Any other mode except NONE follows the entity's position raised by
     * 0.06.
     */
    private final boolean trackGroundBelow;
    /**
     * Zero or below means the particle follows for its whole life; otherwise following stops once
     * the counter reaches this value.
     */
    private final int trackingFreezeTicks;
    private final double trackingForwardOffset;

    /**
     * Plain variant: with no fixed sprite the square uses the sprite set, and with no arrow sprite
     * no arrows are drawn.
     */
    private GroundWarningCircleParticle(ClientLevel level, double x, double y, double z,
                                        GroundWarningCircleOptions options, SpriteSet sprites) {
        this(level, x, y, z, options, sprites, null, null);
    }

    private GroundWarningCircleParticle(ClientLevel level, double x, double y, double z,
                                        GroundWarningCircleOptions options, SpriteSet sprites,
                                        TextureAtlasSprite fixedCircleSprite,
                                        TextureAtlasSprite arrowSprite) {
        super(level, x, y, z, 0.0D, 0.0D, 0.0D);
        this.sprites = sprites;
        this.fixedCircleSprite = fixedCircleSprite;
        this.arrowSprite = arrowSprite;
        this.warningColor = options.color();
        this.halfWidth = options.radius();
        this.halfLength = options.radius();
        this.trackedEntityId = options.trackedEntityId();
        this.trackingMode = options.trackingMode();
        this.trackGroundBelow = trackingMode == GroundWarningTrackingMode.GROUND;
        this.trackingFreezeTicks = options.trackingFreezeTicks();
        this.trackingForwardOffset = options.trackingForwardOffset();
        this.f_107225_ = options.lifetimeTicks();
        this.f_107219_ = false;
        this.f_107226_ = 0.0F;
        this.f_107230_ = BASE_ALPHA;
        this.m_107250_(Math.max(halfWidth, halfLength) * 2.0F, 0.25F);
        applyColor();
        this.f_107215_ = 0.0D;
        this.f_107216_ = 0.0D;
        this.f_107217_ = 0.0D;
        // Runs before the first tick, so a tracked warning can move to its entity before it is
        // first drawn.
        updateTrackedPosition();
        updateCircleSprite();
        ACTIVE_WARNINGS.add(this);
    }

    public static void clearAll() {
        for (GroundWarningCircleParticle particle : new ArrayList<>(ACTIVE_WARNINGS)) {
            particle.m_107274_();
        }
        ACTIVE_WARNINGS.clear();
    }

    @Override
    public void m_5989_() {
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        // Runs after the previous-position copy, so interpolation at render time goes from the
        // last position to the newly tracked one.
        updateTrackedPosition();
        // Checks the count before incrementing, so a lifetime of N gives N surviving calls.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
        } else {
            this.f_107230_ = BASE_ALPHA * fadeFactor(0.0F);
            updateCircleSprite();
        }
    }

    @Override
    public void m_5744_(final VertexConsumer buffer, final Camera camera, final float partialTick) {
        final Vec3 cameraPos = camera.m_90583_();
        final float x = (float) (Mth.m_14139_(partialTick, this.f_107209_, this.f_107212_) - cameraPos.m_7096_());
        final float y = (float) (Mth.m_14139_(partialTick, this.f_107210_, this.f_107213_) - cameraPos.m_7098_());
        final float z = (float) (Mth.m_14139_(partialTick, this.f_107211_, this.f_107214_) - cameraPos.m_7094_());
        final float progress = easedProgress(partialTick);
        final float fade = fadeFactor(partialTick);
        int light = this.m_6355_(partialTick);

        // Background square at full half-extents and alpha 0.13 times fade.
        drawRect(buffer, x, y, z, halfWidth, halfLength, 0.13F * fade, light);
        // Growing square scaled by eased progress. drawRect skips it while either half-extent is
        // 0.01 or less, as in the first moments.
        drawRect(buffer, x, y + 0.01F, z, halfWidth * progress, halfLength * progress, 0.36F * fade, light);
        // Arrows appear only when DecoratedProvider supplied an arrow sprite. They sit 0.03 up,
        // above both squares.
        if (arrowSprite != null) {
            drawArrows(buffer, x, y + 0.03F, z, partialTick, fade, light);
        }
    }

    /**
     * A fixed sprite from DecoratedProvider always wins; otherwise the sprite set is consulted
     * again on each tick.
     */
    private void updateCircleSprite() {
        if (fixedCircleSprite != null) {
            this.m_108337_(fixedCircleSprite);
        } else {
            this.m_108339_(sprites);
        }
    }

    /**
     * Draws WAVES rings of DIRECTIONS arrows each, up to 18 quads. Each ring's phase advances with
     * age, so its arrows slide outward and fade, then wrap back to the center.
     */
    private void drawArrows(final VertexConsumer buffer, final float x, final float y, final float z,
                            final float partialTick, final float fade, final int light) {
        for (int wave = 0; wave < GroundWarningArrowMotion.WAVES; wave++) {
            // Example: halfWidth 4, age 30, wave 0 give phase 0.5, radius 4×0.5 = 2.0, and size
            // min(0.98, 2.0×0.65 = 1.3) = 0.98, so w = 0.49; the opacity is 0.9.
            final float phase = GroundWarningArrowMotion.phase(this.f_107224_ + partialTick, wave);
            final float radius = GroundWarningArrowMotion.radius(halfWidth, phase);
            final float w = GroundWarningArrowMotion.size(halfWidth, phase) * 0.5F;
            final float alpha = GroundWarningArrowMotion.opacity(phase) * fade;
            // Alpha is 0 exactly at phase 0 or once fade reaches 0, and that wave is skipped.
            if (alpha <= 0.0F) {
                continue;
            }
            for (int i = 0; i < GroundWarningArrowMotion.DIRECTIONS; i++) {
                final double angle = Math.PI * 2.0D * i / GroundWarningArrowMotion.DIRECTIONS;
                final float nx = (float) Math.cos(angle);
                final float nz = (float) Math.sin(angle);
                final float cx = x + nx * radius;
                final float cz = z + nz * radius;
                // The radial unit vector (nx, nz) scaled by w gives the tip axis, and its
                // perpendicular (nz, -nx) gives the side axis. Vertices on the +tip side get v0,
                // so that edge of the sprite faces away from the center.
                final float leftX = nz * w;
                final float leftZ = -nx * w;
                final float tipX = nx * w;
                final float tipZ = nz * w;
                final float u0 = this.arrowSprite.m_118409_();
                final float u1 = this.arrowSprite.m_118410_();
                final float v0 = this.arrowSprite.m_118411_();
                final float v1 = this.arrowSprite.m_118412_();
                arrowVertex(buffer, cx - leftX - tipX, y, cz - leftZ - tipZ, u0, v1, alpha, light);
                arrowVertex(buffer, cx - leftX + tipX, y, cz - leftZ + tipZ, u0, v0, alpha, light);
                arrowVertex(buffer, cx + leftX + tipX, y, cz + leftZ + tipZ, u1, v0, alpha, light);
                arrowVertex(buffer, cx + leftX - tipX, y, cz + leftZ - tipZ, u1, v1, alpha, light);
            }
        }
    }

    /**
     * White vertex color keeps the arrow sprite's own colors; only alpha changes.
     */
    private static void arrowVertex(final VertexConsumer buffer, final float x, final float y, final float z,
                                    final float u, final float v, final float alpha, final int light) {
        buffer.m_5483_(x, y, z).m_7421_(u, v).m_85950_(1.0F, 1.0F, 1.0F, alpha).m_85969_(light).m_5752_();
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    public boolean shouldCull() {
        return false;
    }

    @Override
    public void m_107274_() {
        // Keeps ACTIVE_WARNINGS in step on every removal path, whether expiry or a static clear.
        super.m_107274_();
        ACTIVE_WARNINGS.remove(this);
    }

    @Override
    protected int m_6355_(float partialTick) {
        // Returns the packed value 0xF000F0 whatever partialTick or position is.
        return 0xF000F0;
    }

    /**
     * Same palette as the ring particle; null or any other color takes the last branch.
     */
    private void applyColor() {
        if (this.warningColor == WarningColor.PURPLE) {
            this.f_107227_ = 0.72F;
            this.f_107228_ = 0.12F;
            this.f_107229_ = 1.0F;
        } else if (this.warningColor == WarningColor.BLUE) {
            this.f_107227_ = 0.0F;
            this.f_107228_ = 0.33F;
            this.f_107229_ = 1.0F;
        } else if (this.warningColor == WarningColor.RED) {
            this.f_107227_ = 1.0F;
            this.f_107228_ = 0.05F;
            this.f_107229_ = 0.03F;
        } else {
            this.f_107227_ = 1.0F;
            this.f_107228_ = 0.86F;
            this.f_107229_ = 0.08F;
        }
    }

    private void drawRect(final VertexConsumer buffer, final float x, final float y, final float z,
                          final float width, final float length, final float alpha, final int light) {
        // Skips degenerate squares and passes that have fully faded.
        if (width <= 0.01F || length <= 0.01F || alpha <= 0.0F) {
            return;
        }

        // Unlike the ring, the square spans the full sprite bounds: u0/v1 at the −X/−Z corner
        // through u1/v1 at the +X/−Z corner.
        final float u0 = this.m_5970_();
        final float u1 = this.m_5952_();
        final float v0 = this.m_5951_();
        final float v1 = this.m_5950_();

        buffer.m_5483_(x - width, y, z - length).m_7421_(u0, v1).m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, alpha).m_85969_(light).m_5752_();
        buffer.m_5483_(x - width, y, z + length).m_7421_(u0, v0).m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, alpha).m_85969_(light).m_5752_();
        buffer.m_5483_(x + width, y, z + length).m_7421_(u1, v0).m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, alpha).m_85969_(light).m_5752_();
        buffer.m_5483_(x + width, y, z - length).m_7421_(u1, v1).m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, alpha).m_85969_(light).m_5752_();
    }

    /**
     * Multiplies both half-extents. For example, radius 3 a quarter of the way through gives about
     * 3 × 0.146 = 0.44.
     */
    private float easedProgress(final float partialTick) {
        float progress = Math.min(1.0F, (this.f_107224_ + partialTick) / Math.max(1.0F, this.f_107225_));
        float eased = Mth.m_14031_(progress * (float) (Math.PI / 2.0D));
        return eased * eased;
    }

    private float fadeFactor(final float partialTick) {
        // Example: lifetime 10 with the counter at 8 and partialTick 0 leaves 2 ticks, so the
        // factor is 2/4 = 0.5.
        float remainingTicks = Math.max(0.0F, this.f_107225_ - this.f_107224_ - partialTick);
        if (remainingTicks >= FADE_OUT_TICKS) {
            return 1.0F;
        }
        return Mth.m_14036_(remainingTicks / FADE_OUT_TICKS, 0.0F, 1.0F);
    }

    private void updateTrackedPosition() {
        // Following is skipped for NONE, for an id of zero or below, or once a positive freeze
        // count is reached; the particle then stays where it last was.
        if (trackingMode == GroundWarningTrackingMode.NONE || trackedEntityId <= 0
                || (trackingFreezeTicks > 0 && this.f_107224_ >= trackingFreezeTicks)) {
            return;
        }
        Entity entity = this.f_107208_.m_6815_(trackedEntityId);
        // A missing entity, or one for which m_6084_ is false, leaves the position unchanged for
        // this tick without removing the warning.
        if (entity == null || !entity.m_6084_()) {
            return;
        }
        // The entity position is pushed trackingForwardOffset along the horizontal direction from
        // horizontalForward; a negative offset moves it behind.
        Vec3 center = entity.m_20182_()
                .m_82549_(horizontalForward(entity).m_82490_(trackingForwardOffset));
        Vec3 tracked = trackGroundBelow
                ? groundCenterBelow(entity, center.f_82479_, center.f_82481_)
                : center.m_82520_(0.0D, 0.06D, 0.0D);
        this.m_107264_(tracked.f_82479_, tracked.f_82480_, tracked.f_82481_);
    }

    /**
     * Scans down the block column holding (x, z), from the entity's block Y (capped at m_151558_()
     * − 1) to m_141937_() + 1. It returns the first Y where the block below passes m_60783_ for
     * Direction.UP and the block itself gives false from m_280555_, raised 0.06. If none matches
     * it falls back to the entity's Y plus 0.06.
     */
    private Vec3 groundCenterBelow(Entity entity, double x, double z) {
        // Flooring keeps negative coordinates in the right column: x = −0.5 maps to block −1, not
        // 0.
        int blockX = Mth.m_14107_(x);
        int blockZ = Mth.m_14107_(z);
        int startY = Math.min(this.f_107208_.m_151558_() - 1, Mth.m_14107_(entity.m_20186_()));
        int minY = this.f_107208_.m_141937_() + 1;
        for (int y = startY; y >= minY; y--) {
            BlockPos pos = new BlockPos(blockX, y, blockZ);
            if (this.f_107208_.m_8055_(pos.m_7495_()).m_60783_(this.f_107208_, pos.m_7495_(), Direction.UP)
                    && !this.f_107208_.m_8055_(pos).m_280555_()) {
                return new Vec3(x, y + 0.06D, z);
            }
        }
        return new Vec3(x, entity.m_20186_() + 0.06D, z);
    }

    /**
     * Drops the Y part of the vector from m_82498_ and normalizes it. If the squared length is
     * 1e-6 or less it returns (0, 0, 1) instead of normalizing a near-zero vector.
     */
    private Vec3 horizontalForward(Entity entity) {
        Vec3 forward = Vec3.m_82498_(0.0F, entity.m_146908_());
        forward = new Vec3(forward.f_82479_, 0.0D, forward.f_82481_);
        return forward.m_82556_() > 1.0E-6D ? forward.m_82541_() : new Vec3(0.0D, 0.0D, 1.0D);
    }

    public static final class Provider implements ParticleProvider<GroundWarningCircleOptions> {
        private final SpriteSet sprites;

        public Provider(final SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(final GroundWarningCircleOptions options, final ClientLevel level, final double x,
                                final double y, final double z, final double xSpeed, final double ySpeed,
                                final double zSpeed) {
            return new GroundWarningCircleParticle(level, x, y, z, options, sprites);
        }
    }

    /**
     * Builds from options.circle(). The square always takes sprites.m_5819_(0, 1), and m_5819_(1,
     * 1) is fetched for arrows only with OUTWARD_ARROWS; any other decoration leaves arrows off.
     */
    public static final class DecoratedProvider implements ParticleProvider<DecoratedGroundWarningCircleOptions> {
        private final SpriteSet sprites;

        public DecoratedProvider(final SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(final DecoratedGroundWarningCircleOptions options, final ClientLevel level, final double x,
                                final double y, final double z, final double xSpeed, final double ySpeed,
                                final double zSpeed) {
            return new GroundWarningCircleParticle(level, x, y, z, options.circle(), sprites,
                    sprites.m_5819_(0, 1),
                    options.decoration() == GroundWarningDecoration.OUTWARD_ARROWS ? sprites.m_5819_(1, 1) : null);
        }
    }

    /**
     * Matches on trackedEntityId, so the followed entity also counts as the owner. Ids of zero or
     * below return at once.
     */
    public static void clearForOwner(final int ownerEntityId) {
        if (ownerEntityId <= 0 || ACTIVE_WARNINGS.isEmpty()) {
            return;
        }
        for (GroundWarningCircleParticle warning : Set.copyOf(ACTIVE_WARNINGS)) {
            if (warning.trackedEntityId == ownerEntityId) {
                warning.m_107274_();
            }
        }
    }

    /**
     * Same rules as the ring version, applied to trackedEntityId and to the current position, so a
     * warning that is still following an entity is tested where it is now.
     */
    public static void clearForOwnerOrArea(final int ownerEntityId, final Vec3 center, final double radius) {
        if (ACTIVE_WARNINGS.isEmpty()) {
            return;
        }

        // Example: radius 2 squares to 4, so a warning offset (1, 0, 1.5) from center has a
        // squared distance of 3.25 and is removed.
        double radiusSqr = Math.max(0.0D, radius) * Math.max(0.0D, radius);
        for (GroundWarningCircleParticle warning : Set.copyOf(ACTIVE_WARNINGS)) {
            boolean ownerMatch = ownerEntityId > 0 && warning.trackedEntityId == ownerEntityId;
            double dx = center == null ? 0.0D : warning.f_107212_ - center.f_82479_;
            double dy = center == null ? 0.0D : warning.f_107213_ - center.f_82480_;
            double dz = center == null ? 0.0D : warning.f_107214_ - center.f_82481_;
            boolean areaMatch = center != null && radiusSqr > 0.0D && (dx * dx + dy * dy + dz * dz) <= radiusSqr;
            if (ownerMatch || areaMatch) {
                warning.m_107274_();
            }
        }
    }
}
