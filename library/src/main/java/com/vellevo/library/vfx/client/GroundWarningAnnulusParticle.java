/*
 * Draws a flat, full-bright ring on the ground in one of four colors that lasts a fixed number of
 * ticks. It draws a faint ring at full width and a brighter ring whose outer edge grows from the
 * inner radius to the outer one; both fade out over the last FADE_OUT_TICKS. Provider builds each
 * instance from GroundWarningAnnulusOptions. Every new instance adds itself to the static weak set
 * ACTIVE_WARNINGS and leaves it through the m_107274_ override. That set lets clearAll,
 * clearForOwner and clearForOwnerOrArea end warnings early, by owner id or by distance from a
 * point.
 */
package com.vellevo.library.vfx.client;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.vellevo.library.vfx.particle.GroundWarningAnnulusOptions;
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
import net.minecraft.world.phys.Vec3;

public final class GroundWarningAnnulusParticle extends TextureSheetParticle {
    /**
     * Weak keys let a particle that nothing else references be collected even if it was never
     * removed. Loops always walk a copy, because m_107274_ removes entries from this set.
     */
    private static final Set<GroundWarningAnnulusParticle> ACTIVE_WARNINGS = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Number of quads around the ring; each takes four vertices, so one ring pass emits 512
     * vertices.
     */
    private static final int SEGMENTS = 128;
    /**
     * Starting value for f_107230_, which the tick step rescales by the fade factor. Rendering
     * passes its own per-ring alphas instead.
     */
    private static final float BASE_ALPHA = 0.34F;
    /**
     * fadeFactor stays at 1 until fewer than this many ticks remain, then falls linearly to 0.
     */
    private static final int FADE_OUT_TICKS = 4;

    private final SpriteSet sprites;
    private final float innerRadius;
    private final float outerRadius;
    private final WarningColor warningColor;
    /**
     * Matched by clearForOwner and clearForOwnerOrArea. Those only match a positive argument, so
     * an id of zero or below is never cleared by owner.
     */
    private final int ownerEntityId;

    private GroundWarningAnnulusParticle(ClientLevel level, double x, double y, double z,
                                         GroundWarningAnnulusOptions options, SpriteSet sprites) {
        super(level, x, y, z, 0.0D, 0.0D, 0.0D);
        this.sprites = sprites;
        this.innerRadius = options.innerRadius();
        this.outerRadius = options.outerRadius();
        this.warningColor = options.color();
        this.ownerEntityId = options.ownerEntityId();
        // f_107225_ takes the lifetime. Together with the counter f_107224_ it drives removal,
        // ring growth and fade.
        this.f_107225_ = options.lifetimeTicks();
        this.f_107219_ = false;
        this.f_107226_ = 0.0F;
        this.f_107230_ = BASE_ALPHA;
        this.m_107250_(outerRadius * 2.0F, 0.25F);
        applyColor();
        this.f_107215_ = 0.0D;
        this.f_107216_ = 0.0D;
        this.f_107217_ = 0.0D;
        // m_108339_ is called with the sprite set here and again on every tick, so the UV bounds
        // that drawAnnulus reads follow it.
        this.m_108339_(sprites);
        // Registration comes last, after every field is set.
        ACTIVE_WARNINGS.add(this);
    }

    /**
     * Iterates a copy because each m_107274_ call removes from ACTIVE_WARNINGS, then clears the
     * set so no entry is left behind.
     */
    public static void clearAll() {
        for (GroundWarningAnnulusParticle particle : new ArrayList<>(ACTIVE_WARNINGS)) {
            particle.m_107274_();
        }
        ACTIVE_WARNINGS.clear();
    }

    @Override
    public void m_5989_() {
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        // The check uses the count before the increment: with a lifetime of 20, calls that see
        // counts 0 through 19 survive and the call that sees 20 removes the particle.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
        } else {
            // Fade is evaluated with partialTick 0, at the count that was just incremented.
            this.f_107230_ = BASE_ALPHA * fadeFactor(0.0F);
            this.m_108339_(this.sprites);
        }
    }

    @Override
    public void m_5744_(final VertexConsumer buffer, final Camera camera, final float partialTick) {
        final Vec3 cameraPos = camera.m_90583_();
        final float x = (float) (Mth.m_14139_(partialTick, this.f_107209_, this.f_107212_) - cameraPos.m_7096_());
        final float y = (float) (Mth.m_14139_(partialTick, this.f_107210_, this.f_107213_) - cameraPos.m_7098_());
        final float z = (float) (Mth.m_14139_(partialTick, this.f_107211_, this.f_107214_) - cameraPos.m_7094_());
        final float fade = fadeFactor(partialTick);
        int light = this.m_6355_(partialTick);

        // Background ring at full inner-to-outer width and alpha 0.13 times fade.
        drawAnnulus(buffer, x, y, z, innerRadius, outerRadius, 0.13F * fade, light);
        final float progress = easedProgress(partialTick);
        float animatedOuter = Mth.m_14179_(progress, innerRadius, outerRadius);
        // Lifted 0.01 so the growing ring sits above the background ring instead of in the same
        // plane. Its outer edge moves from innerRadius toward outerRadius by the eased progress.
        drawAnnulus(buffer, x, y + 0.01F, z, innerRadius, animatedOuter, 0.36F * fade, light);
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
        // Every removal path passes through here, both expiry in m_5989_ and the static clear
        // methods, so the set never keeps a removed warning.
        super.m_107274_();
        ACTIVE_WARNINGS.remove(this);
    }

    @Override
    protected int m_6355_(float partialTick) {
        // Returns the packed value 0xF000F0 whatever partialTick or position is, so the ring's
        // brightness does not follow world lighting.
        return 0xF000F0;
    }

    private void drawAnnulus(final VertexConsumer buffer, final float x, final float y, final float z,
                             final float inner, final float outer, final float alpha, final int light) {
        // Skips rings 0.01 wide or less, which covers the growing ring at the very start and any
        // inner radius at or beyond the outer one. Also skips fully faded passes.
        if (outer - inner <= 0.01F || alpha <= 0.0F) return;

        // One UV, the midpoint of m_5970_/m_5952_ and of m_5951_/m_5950_, is used for every vertex
        // rather than mapping the texture across the ring.
        final float u = (this.m_5970_() + this.m_5952_()) * 0.5F;
        final float v = (this.m_5951_() + this.m_5950_()) * 0.5F;
        // Each segment spans 2π/128 radians and emits one quad: the inner edge from a0 to a1, then
        // the outer edge back from a1 to a0, which keeps the winding the same all the way round.
        for (int i = 0; i < SEGMENTS; i++) {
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
        }
    }


    /**
     * Writes one vertex with the color fields f_107227_ to f_107229_ and the alpha the caller
     * passes, then ends it with m_5752_.
     */
    private void vertex(final VertexConsumer buffer, final float x, final float y, final float z,
                        final float u, final float v, final float alpha, final int light) {
        buffer.m_5483_(x, y, z)
                .m_7421_(u, v)
                .m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, alpha)
                .m_85969_(light)
                .m_5752_();
    }

    /**
     * Turns age into a sin²-shaped 0..1 curve, with the lifetime floored at 1 to avoid dividing by
     * zero. For example, a quarter of the way through gives sin(π/8)² ≈ 0.146, and halfway gives
     * 0.5.
     */
    private float easedProgress(final float partialTick) {
        float progress = Math.min(1.0F, (this.f_107224_ + partialTick) / Math.max(1.0F, this.f_107225_));
        float eased = Mth.m_14031_(progress * (float) (Math.PI / 2.0D));
        return eased * eased;
    }

    private float fadeFactor(final float partialTick) {
        // Example: lifetime 40, count 38 and partialTick 0.5 leave 1.5 ticks, so the factor is
        // 1.5/4 = 0.375. A negative remainder is clamped to 0.
        float remainingTicks = Math.max(0.0F, this.f_107225_ - this.f_107224_ - partialTick);
        if (remainingTicks >= FADE_OUT_TICKS) {
            return 1.0F;
        }
        return Mth.m_14036_(remainingTicks / FADE_OUT_TICKS, 0.0F, 1.0F);
    }

    /**
     * Any color other than PURPLE, BLUE or RED, including null, takes the last branch.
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

    /**
     * The three speed arguments are ignored; the particle starts motionless.
     */
    public static final class Provider implements ParticleProvider<GroundWarningAnnulusOptions> {
        private final SpriteSet sprites;

        public Provider(final SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(final GroundWarningAnnulusOptions options, final ClientLevel level, final double x,
                                final double y, final double z, final double xSpeed, final double ySpeed,
                                final double zSpeed) {
            return new GroundWarningAnnulusParticle(level, x, y, z, options, sprites);
        }
    }

    /**
     * Ids of zero or below return at once and clear nothing. A Set.copyOf snapshot is iterated
     * because removal edits ACTIVE_WARNINGS.
     */
    public static void clearForOwner(final int ownerEntityId) {
        if (ownerEntityId <= 0 || ACTIVE_WARNINGS.isEmpty()) {
            return;
        }
        for (GroundWarningAnnulusParticle warning : Set.copyOf(ACTIVE_WARNINGS)) {
            if (warning.ownerEntityId == ownerEntityId) {
                warning.m_107274_();
            }
        }
    }

    /**
     * Removes a warning if its owner equals a positive id, or if its current position is within
     * radius of center (inclusive, compared squared). A null center or a radius of zero or less
     * turns the area test off, so clearForOwnerOrArea(0, null, 5) removes nothing.
     */
    public static void clearForOwnerOrArea(final int ownerEntityId, final Vec3 center, final double radius) {
        if (ACTIVE_WARNINGS.isEmpty()) {
            return;
        }

        // A negative radius is clamped to 0 before squaring, which turns the area test off.
        double radiusSqr = Math.max(0.0D, radius) * Math.max(0.0D, radius);
        for (GroundWarningAnnulusParticle warning : Set.copyOf(ACTIVE_WARNINGS)) {
            boolean ownerMatch = ownerEntityId > 0 && warning.ownerEntityId == ownerEntityId;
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
