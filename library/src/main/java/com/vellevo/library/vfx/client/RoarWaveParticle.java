/*
 * Spawns and animates one textured shockwave quad that grows and fades over a fixed number of
 * ticks. The Provider gives each new particle the shared sprite set. The constructor decodes the
 * three speed arguments into start size, lifetime and end size, and each tick grows the size and
 * lowers the alpha. Rendering either defers to the superclass quad or, for the flat variant,
 * writes its own quad in the horizontal plane around the interpolated position.
 */
package com.vellevo.library.vfx.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Textured shockwave quad. The speed arguments encode start size (x), lifetime (y) and end size (z);
 * a negative x speed lays the quad flat on the horizontal plane.
 */
public final class RoarWaveParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final float endSize;
    private final float increase;
    private final boolean horizontal;

    private RoarWaveParticle(ClientLevel level, double x, double y, double z, double xSpeed,
                             double ySpeed, double zSpeed, SpriteSet sprites) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.sprites = sprites;
        // Only the sign of xSpeed picks the flat variant; its magnitude still sets the start size
        // below.
        horizontal = xSpeed < 0.0D;
        float startSize = Math.max(0.1F, (float) Math.abs(xSpeed));
        endSize = Math.max(startSize, (float) Math.abs(zSpeed));
        // The size change is spread over half the lifetime, so the ring reaches full size early
        // and then holds: xSpeed 1, ySpeed 20 and zSpeed 5 give start 1, end 5 and 0.4 per tick,
        // which reaches 5 after 10 of the 20 ticks.
        increase = (endSize - startSize) / Math.max(1.0F, (float) Math.abs(ySpeed) * 0.5F);
        this.f_107225_ = Math.max(1, (int) Math.round(Math.abs(ySpeed)));
        this.f_107663_ = startSize;
        this.f_107219_ = false;
        this.f_107226_ = 0.0F;
        f_107230_ = 0.55F;
        f_107227_ = f_107228_ = f_107229_ = 1.0F;
        // The speed arguments carry encoded sizes rather than motion, so the velocity fields are
        // zeroed to keep the quad in place.
        f_107215_ = f_107216_ = f_107217_ = 0.0D;
        f_107231_ = f_107223_.m_188501_() * (float) Math.PI;
        f_107204_ = f_107231_;
        m_108339_(sprites);
    }

    @Override public void m_5989_() {
        // Copies the current position into the fields the flat render interpolates from, so frames
        // between ticks see a steady position.
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }
        // Progress is read after the counter increment, so alpha falls linearly from 0.55 and
        // reaches 0 on the tick where the counter equals f_107225_, one tick before removal.
        float progress = progress(0.0F);
        f_107663_ = Math.min(endSize, f_107663_ + increase);
        f_107230_ = Math.max(0.0F, 0.55F * (1.0F - progress));
        m_108339_(sprites);
    }

    @Override public float m_5902_(float partialTick) {
        // Extrapolates the size by a fraction of one step so growth looks smooth between ticks,
        // capped at endSize like the tick update.
        return Math.min(endSize, f_107663_ + increase * partialTick);
    }

    @Override public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera,
                        float partialTick) {
        if (!horizontal) {
            super.m_5744_(buffer, camera, partialTick);
            return;
        }
        // The flat quad is built in camera-relative coordinates and spans size on each side of the
        // interpolated centre in x and z, at constant y.
        Vec3 cameraPosition = camera.m_90583_();
        float x = (float) (Mth.m_14139_(partialTick, f_107209_, f_107212_) - cameraPosition.m_7096_());
        float y = (float) (Mth.m_14139_(partialTick, f_107210_, f_107213_) - cameraPosition.m_7098_());
        float z = (float) (Mth.m_14139_(partialTick, f_107211_, f_107214_) - cameraPosition.m_7094_());
        float size = m_5902_(partialTick);
        int light = m_6355_(partialTick);
        float u0 = m_5970_(), u1 = m_5952_(), v0 = m_5951_(), v1 = m_5950_();
        buffer.m_5483_(x - size, y, z - size).m_7421_(u0, v1)
                .m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
        buffer.m_5483_(x - size, y, z + size).m_7421_(u0, v0)
                .m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
        buffer.m_5483_(x + size, y, z + size).m_7421_(u1, v0)
                .m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
        buffer.m_5483_(x + size, y, z - size).m_7421_(u1, v1)
                .m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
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
            return new RoarWaveParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
        }
    }
}
