/*
 * Twelve-tick particle with three changes over its life. Its quad size grows from a quarter of the
 * radius to the full radius with a cubic ease-out. Its roll turns by a fixed random step each
 * tick. Its alpha holds at 0.9 until halfway and then falls linearly to zero. The sprite frame
 * follows age each tick.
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
 * Camera-facing burst of a sword explosion. The x speed argument encodes the burst radius; the
 * sprite sheet plays over the lifetime while the quad bursts outwards, turning slowly, and fades
 * over its second half.
 */
public final class SwordExplosionParticle extends TextureSheetParticle {
    private static final int LIFETIME = 12;
    private static final float START_ALPHA = 0.9F;

    private final SpriteSet sprites;
    private final float startSize;
    private final float endSize;
    private final float spin;

    private SwordExplosionParticle(ClientLevel level, double x, double y, double z, double xSpeed,
                                   double ySpeed, double zSpeed, SpriteSet sprites) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.sprites = sprites;
        // Radius is the magnitude of x speed, with a 0.1 floor.
        float radius = Math.max(0.1F, (float) Math.abs(xSpeed));
        startSize = radius * 0.25F;
        endSize = radius;
        this.f_107225_ = LIFETIME;
        this.f_107663_ = startSize;
        this.f_107219_ = false;
        this.f_107226_ = 0.0F;
        f_107230_ = START_ALPHA;
        f_107227_ = f_107228_ = f_107229_ = 1.0F;
        f_107215_ = f_107216_ = f_107217_ = 0.0D;
        // Random starting roll in [0, 2π), copied to the previous roll so there is no first-frame
        // jump.
        f_107231_ = f_107223_.m_188501_() * (float) Math.PI * 2.0F;
        f_107204_ = f_107231_;
        // Spin per tick in [−0.06, 0.06) radians; its sign sets the turn direction.
        spin = (f_107223_.m_188501_() - 0.5F) * 0.12F;
        m_108339_(sprites);
    }

    @Override public void m_5989_() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        // The previous roll is saved before the spin is added below, so render can interpolate the
        // turn.
        f_107204_ = f_107231_;
        // The old age is compared, so the burst lives twelve ticks and is removed on the
        // thirteenth.
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }
        float progress = progress(0.0F);
        f_107231_ += spin;
        f_107663_ = m_5902_(0.0F);
        // Progress 0.75 clamps to 0.5, giving alpha 0.45; at or before halfway the clamp is 0 and
        // alpha stays 0.9.
        f_107230_ = START_ALPHA * (1.0F - Mth.m_14036_((progress - 0.5F) * 2.0F, 0.0F, 1.0F));
        m_108339_(sprites);
    }

    @Override public float m_5902_(float partialTick) {
        // Cubic ease-out burst.
        float inverse = 1.0F - progress(partialTick);
        // At progress 0.5 the inverse cubed is 0.125, so size is 87.5% of the way to endSize.
        return Mth.m_14179_(1.0F - inverse * inverse * inverse, startSize, endSize);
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
            return new SwordExplosionParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
        }
    }
}
