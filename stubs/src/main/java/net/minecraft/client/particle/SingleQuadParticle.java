// Stand-in for Minecraft's SingleQuadParticle (net.minecraft.client.particle), written for this project's calls.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public abstract class SingleQuadParticle extends Particle {
    protected float f_107663_;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
        this.f_107663_ = 0.1F * (f_107223_.m_188501_() * 0.5F + 0.5F) * 2.0F;
    }

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.f_107663_ = 0.1F * (f_107223_.m_188501_() * 0.5F + 0.5F) * 2.0F;
    }

    /** A quad facing the camera, rolled by the particle's roll. */
    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTick) {
        Vec3 cameraPosition = camera.m_90583_();
        float x = (float) (f_107209_ + (f_107212_ - f_107209_) * partialTick - cameraPosition.f_82479_);
        float y = (float) (f_107210_ + (f_107213_ - f_107210_) * partialTick - cameraPosition.f_82480_);
        float z = (float) (f_107211_ + (f_107214_ - f_107211_) * partialTick - cameraPosition.f_82481_);
        Quaternionf rotation = new Quaternionf(camera.m_253121_());
        if (f_107231_ != 0.0F || f_107204_ != 0.0F) {
            rotation.rotateZ(f_107204_ + (f_107231_ - f_107204_) * partialTick);
        }
        Vector3f[] corners = {
                new Vector3f(-1.0F, -1.0F, 0.0F), new Vector3f(-1.0F, 1.0F, 0.0F),
                new Vector3f(1.0F, 1.0F, 0.0F), new Vector3f(1.0F, -1.0F, 0.0F)};
        float size = m_5902_(partialTick);
        for (Vector3f corner : corners) {
            corner.rotate(rotation).mul(size).add(x, y, z);
        }
        float u0 = m_5970_(), u1 = m_5952_(), v0 = m_5951_(), v1 = m_5950_();
        int light = m_6355_(partialTick);
        buffer.m_5483_(corners[0].x(), corners[0].y(), corners[0].z()).m_7421_(u1, v1)
                .m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
        buffer.m_5483_(corners[1].x(), corners[1].y(), corners[1].z()).m_7421_(u1, v0)
                .m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
        buffer.m_5483_(corners[2].x(), corners[2].y(), corners[2].z()).m_7421_(u0, v0)
                .m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
        buffer.m_5483_(corners[3].x(), corners[3].y(), corners[3].z()).m_7421_(u0, v1)
                .m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
    }

    public float m_5902_(float partialTick) {
        return f_107663_;
    }

    protected abstract float m_5970_();

    protected abstract float m_5952_();

    protected abstract float m_5951_();

    protected abstract float m_5950_();
}
