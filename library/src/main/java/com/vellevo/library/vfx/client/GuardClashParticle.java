/*
 * Six-tick particle whose quad size eases out from 35% of the radius to the full radius while
 * alpha falls as 1 − progress². The size getter is used on tick and again at render time with the
 * partial tick, so growth stays smooth between ticks.
 */
package com.vellevo.library.vfx.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

/**
 * Short camera-facing flash where two guards clash. The x speed argument encodes the flash radius;
 * the flash pops out to its full size within a few ticks and fades as it does.
 */
public final class GuardClashParticle extends TextureSheetParticle {
    private static final int LIFETIME = 6;
    private static final float START_ALPHA = 1.0F;

    private final SpriteSet sprites;
    private final float startSize;
    private final float endSize;

    private GuardClashParticle(ClientLevel level, double x, double y, double z, double xSpeed,
                               double ySpeed, double zSpeed, SpriteSet sprites) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.sprites = sprites;
        // x speed −2 gives radius 2 and start size 0.7; any magnitude under 0.1 is raised to 0.1.
        float radius = Math.max(0.1F, (float) Math.abs(xSpeed));
        startSize = radius * 0.35F;
        endSize = radius;
        this.f_107225_ = LIFETIME;
        this.f_107663_ = startSize;
        this.f_107219_ = false;
        this.f_107226_ = 0.0F;
        f_107230_ = START_ALPHA;
        f_107227_ = f_107228_ = f_107229_ = 1.0F;
        // The super constructor consumed the speeds, so velocity is zeroed here to keep the flash
        // from drifting.
        f_107215_ = f_107216_ = f_107217_ = 0.0D;
        // Random roll in [0, π), copied to the previous roll so the first frame doesn't rotate.
        f_107231_ = f_107223_.m_188501_() * (float) Math.PI;
        f_107204_ = f_107231_;
        m_108339_(sprites);
    }

    @Override public void m_5989_() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        // The old age is compared, so the flash lives six ticks and is removed on the seventh.
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }
        float progress = progress(0.0F);
        f_107663_ = m_5902_(0.0F);
        // Progress uses the incremented age: at 0.5 alpha is 0.75, and on the last live tick
        // progress is 1, so alpha is 0.
        f_107230_ = Math.max(0.0F, START_ALPHA * (1.0F - progress * progress));
        m_108339_(sprites);
    }

    @Override public float m_5902_(float partialTick) {
        // Ease-out: most of the growth happens in the first ticks.
        float inverse = 1.0F - progress(partialTick);
        // At progress 0.5 the inverse is 0.5 and the blend is 0.75, so size is three quarters of
        // the way to endSize.
        return Mth.m_14179_(1.0F - inverse * inverse, startSize, endSize);
    }

    @Override public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override protected int m_6355_(float partialTick) { return 15728880; }

    private float progress(float partialTick) {
        return Math.min(1.0F, (f_107224_ + partialTick) / Math.max(1.0F, f_107225_));
    }

    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        public Provider(SpriteSet sprites) { this.sprites = sprites; }
        @Override public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y,
                                          double z, double xSpeed, double ySpeed, double zSpeed) {
            return new GuardClashParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
        }
    }
}
