/*
 * Client particle that draws two flat horizontal rings as hand-built quads instead of a
 * camera-facing sprite. One ring stays at the warning radius, and a thinner one eases from 1.6
 * times the radius down to it over the lifetime. A ring with a tracked entity id follows that
 * entity plus a y offset each tick. A weak set of live rings lets clearAll and clearForEntity end
 * rings early, and remove keeps that set up to date. Both rings are scaled by fade-in and fade-out
 * ramps at the ends of the lifetime.
 */
package com.vellevo.library.vfx.client;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.vellevo.library.vfx.particle.AttackWarningRingOptions;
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
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Flat warning ring around an attacker. A faint ring marks the radius while a brighter ring
 * closes in on it from outside, meeting it when the attack lands.
 */
public final class AttackWarningRingParticle extends TextureSheetParticle {
    /**
     * Weak keys let the set drop a particle the engine no longer holds, even if remove never ran;
     * loops iterate copies because remove edits this set.
     */
    private static final Set<AttackWarningRingParticle> ACTIVE_WARNINGS = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Quads per ring; each is emitted twice, so one ring costs 96 × 8 = 768 vertices.
     */
    private static final int SEGMENTS = 96;
    /**
     * Peak written into the particle's own alpha each tick; render ignores that field and uses
     * fixed ring alphas times the fade.
     */
    private static final float BASE_ALPHA = 0.34F;
    /**
     * With a 20-tick lifetime, age 1.5 gives fade-in 0.5, and age 18 leaves 2 ticks, so fade-out
     * is 0.5.
     */
    private static final int FADE_IN_TICKS = 3;
    private static final int FADE_OUT_TICKS = 4;
    /**
     * A radius of 4 starts the closing ring at 6.4.
     */
    private static final float START_SCALE = 1.6F;

    private final SpriteSet sprites;
    private final float radius;
    private final float thickness;
    private final WarningColor warningColor;
    private final int trackedEntityId;
    private final double trackedYOffset;

    private AttackWarningRingParticle(ClientLevel level, double x, double y, double z,
                                      AttackWarningRingOptions options, SpriteSet sprites) {
        super(level, x, y, z, 0.0D, 0.0D, 0.0D);
        this.sprites = sprites;
        this.radius = options.radius();
        // Width is 8% of the radius with a 0.08 floor: radius 5 gives 0.4, and any radius below 1
        // gives 0.08.
        this.thickness = Math.max(0.08F, options.radius() * 0.08F);
        this.warningColor = options.color();
        this.trackedEntityId = options.trackedEntityId();
        this.trackedYOffset = options.trackedYOffset();
        // The closing ring reaches the warning radius exactly when age hits this lifetime.
        this.f_107225_ = options.lifetimeTicks();
        // No physics and, below, zero velocity: the ring moves only through updateTrackedPosition.
        this.f_107219_ = false;
        this.f_107226_ = 0.0F;
        // Alpha starts at zero; the first tick sets it from the fade-in.
        this.f_107230_ = 0.0F;
        // The box is as wide as the starting closing-ring diameter, so it covers the largest
        // geometry drawn.
        this.m_107250_(radius * START_SCALE * 2.0F, 0.25F);
        applyColor();
        this.f_107215_ = 0.0D;
        this.f_107216_ = 0.0D;
        this.f_107217_ = 0.0D;
        updateTrackedPosition();
        // Start without interpolation from the spawn point.
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        this.m_108339_(sprites);
        // Every constructed ring stays in the live set until remove runs.
        ACTIVE_WARNINGS.add(this);
    }

    /**
     * Removes from a copy because each remove deletes from the live set; the final clear drops
     * anything left.
     */
    public static void clearAll() {
        for (AttackWarningRingParticle particle : new ArrayList<>(ACTIVE_WARNINGS)) {
            particle.m_107274_();
        }
        ACTIVE_WARNINGS.clear();
    }

    /**
     * Ids of zero or less mean untracked, so they never match; the early return also skips copying
     * an empty set.
     */
    public static void clearForEntity(final int entityId) {
        if (entityId <= 0 || ACTIVE_WARNINGS.isEmpty()) {
            return;
        }
        for (AttackWarningRingParticle warning : Set.copyOf(ACTIVE_WARNINGS)) {
            if (warning.trackedEntityId == entityId) {
                warning.m_107274_();
            }
        }
    }

    @Override
    public void m_5989_() {
        // Last tick's position is saved before moving so render can interpolate between the two.
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        updateTrackedPosition();
        // The age checked is the one before the increment, so a 20-tick ring stays alive through
        // 20 ticks and is removed on the 21st.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
        } else {
            this.f_107230_ = BASE_ALPHA * fadeFactor(0.0F);
            this.m_108339_(this.sprites);
        }
    }

    @Override
    public void m_5744_(final VertexConsumer buffer, final Camera camera, final float partialTick) {
        final Vec3 cameraPos = camera.m_90583_();
        // Interpolated position minus the camera, because vertices are emitted camera-relative.
        final float x = (float) (Mth.m_14139_(partialTick, this.f_107209_, this.f_107212_) - cameraPos.m_7096_());
        final float y = (float) (Mth.m_14139_(partialTick, this.f_107210_, this.f_107213_) - cameraPos.m_7098_());
        final float z = (float) (Mth.m_14139_(partialTick, this.f_107211_, this.f_107214_) - cameraPos.m_7094_());
        final float fade = fadeFactor(partialTick);
        // A fully faded ring emits no vertices.
        if (fade <= 0.0F) {
            return;
        }
        int light = this.m_6355_(partialTick);

        drawRing(buffer, x, y, z, radius, thickness, 0.22F * fade, light);
        // Closing ring: shrinks from outside onto the warning radius.
        final float progress = easedProgress(partialTick);
        // Progress 0 gives 1.6 × radius, and progress 1 gives exactly the radius.
        final float closingRadius = Mth.m_14179_(progress, radius * START_SCALE, radius);
        // Lifted 0.01 so the overlapping quads don't z-fight; alpha climbs from 0.2 to 0.6, e.g.
        // 0.4 at progress 0.5.
        drawRing(buffer, x, y + 0.01F, z, closingRadius, thickness * 0.6F, (0.2F + 0.4F * progress) * fade, light);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    public boolean shouldCull() {
        // Frustum culling is off, so a ring whose centre is off-screen still draws its visible
        // edge.
        return false;
    }

    @Override
    public void m_107274_() {
        // Also leaves the live set, so later clears skip it.
        super.m_107274_();
        ACTIVE_WARNINGS.remove(this);
    }

    @Override
    protected int m_6355_(float partialTick) {
        // Fixed packed light for every vertex, regardless of the light level where the ring is.
        return 0xF000F0;
    }

    private void drawRing(final VertexConsumer buffer, final float x, final float y, final float z,
                          final float ringRadius, final float width, final float alpha, final int light) {
        final float outer = ringRadius;
        // The inner edge clamps at zero, so a width larger than the radius gives a filled disc.
        final float inner = Math.max(0.0F, ringRadius - width);
        if (outer - inner <= 0.01F || alpha <= 0.0F) return;

        // Every vertex samples the sprite's centre point, so the texture supplies only a single
        // sampled colour.
        final float u = (this.m_5970_() + this.m_5952_()) * 0.5F;
        final float v = (this.m_5951_() + this.m_5950_()) * 0.5F;
        for (int i = 0; i < SEGMENTS; i++) {
            // The last segment ends at 2π, which closes the ring.
            final double a0 = Math.PI * 2.0D * i / SEGMENTS;
            final double a1 = Math.PI * 2.0D * (i + 1) / SEGMENTS;
            final float cos0 = (float) Math.cos(a0);
            final float sin0 = (float) Math.sin(a0);
            final float cos1 = (float) Math.cos(a1);
            final float sin1 = (float) Math.sin(a1);

            vertex(buffer, x + cos0 * inner, y, z + sin0 * inner, u, v, alpha, light);
            vertex(buffer, x + cos1 * inner, y, z + sin1 * inner, u, v, alpha, light);
            vertex(buffer, x + cos1 * outer, y, z + sin1 * outer, u, v, alpha, light);
            vertex(buffer, x + cos0 * outer, y, z + sin0 * outer, u, v, alpha, light);
            // The same quad wound the other way, so the ring shows from below as well.
            vertex(buffer, x + cos0 * outer, y, z + sin0 * outer, u, v, alpha, light);
            vertex(buffer, x + cos1 * outer, y, z + sin1 * outer, u, v, alpha, light);
            vertex(buffer, x + cos1 * inner, y, z + sin1 * inner, u, v, alpha, light);
            vertex(buffer, x + cos0 * inner, y, z + sin0 * inner, u, v, alpha, light);
        }
    }

    private void vertex(final VertexConsumer buffer, final float x, final float y, final float z,
                        final float u, final float v, final float alpha, final int light) {
        buffer.m_5483_(x, y, z)
                .m_7421_(u, v)
                .m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, alpha)
                .m_85969_(light)
                .m_5752_();
    }

    private float easedProgress(final float partialTick) {
        // max(1, …) guards a zero lifetime; the result is capped at 1.
        float progress = Math.min(1.0F, (this.f_107224_ + partialTick) / Math.max(1.0F, this.f_107225_));
        // sin² of p·π/2 is slow at both ends and fastest mid-life; at p = 0.5 it gives 0.5.
        float eased = Mth.m_14031_(progress * (float) (Math.PI / 2.0D));
        return eased * eased;
    }

    /**
     * Minimum of two clamped ramps, so the weaker one wins; a lifetime shorter than the two ramps
     * never reaches full strength.
     */
    private float fadeFactor(final float partialTick) {
        float age = this.f_107224_ + partialTick;
        float fadeIn = Mth.m_14036_(age / FADE_IN_TICKS, 0.0F, 1.0F);
        float remainingTicks = Math.max(0.0F, this.f_107225_ - age);
        float fadeOut = Mth.m_14036_(remainingTicks / FADE_OUT_TICKS, 0.0F, 1.0F);
        return Math.min(fadeIn, fadeOut);
    }

    private void updateTrackedPosition() {
        // Untracked rings keep their spawn position.
        if (trackedEntityId <= 0) {
            return;
        }
        Entity entity = this.f_107208_.m_6815_(trackedEntityId);
        // A missing or dead entity leaves the ring where it last was instead of removing it.
        if (entity == null || !entity.m_6084_()) {
            return;
        }
        // Entity position raised by the offset.
        Vec3 tracked = entity.m_20182_().m_82520_(0.0D, trackedYOffset, 0.0D);
        this.m_107264_(tracked.f_82479_, tracked.f_82480_, tracked.f_82481_);
    }

    private void applyColor() {
        // Any colour not matched here, null included, takes the last branch.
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

    /**
     * The speed arguments are ignored; the options carry every setting.
     */
    public static final class Provider implements ParticleProvider<AttackWarningRingOptions> {
        private final SpriteSet sprites;

        public Provider(final SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(final AttackWarningRingOptions options, final ClientLevel level, final double x,
                                final double y, final double z, final double xSpeed, final double ySpeed,
                                final double zSpeed) {
            return new AttackWarningRingParticle(level, x, y, z, options, sprites);
        }
    }
}
