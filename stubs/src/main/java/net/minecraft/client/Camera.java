// Stand-in for Minecraft's Camera (net.minecraft.client), written for this project's calls.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private Entity entity;
    private float xRot;
    private float yRot;
    private final Quaternionf rotation = new Quaternionf();
    private boolean initialized;

    /** Places the camera at the entity's eyes (interpolated by partialTick) looking along its rotation. */
    public void setup(Entity entity, float partialTick) {
        // Takes no level or third-person flags, unlike Minecraft's setup, so the camera never
        // moves back from the eyes or tests blocks.
        this.entity = entity;
        this.initialized = true;
        double x = entity.f_19854_ + (entity.m_20185_() - entity.f_19854_) * partialTick;
        double y = entity.f_19855_ + (entity.m_20186_() - entity.f_19855_) * partialTick + entity.m_20192_();
        double z = entity.f_19856_ + (entity.m_20189_() - entity.f_19856_) * partialTick;
        this.position = new Vec3(x, y, z);
        setAnglesInternal(entity.m_146908_(), entity.m_146909_());
    }

    public void setAnglesInternal(float yaw, float pitch) {
        this.yRot = yaw;
        this.xRot = pitch;
        this.rotation.rotationYXZ(-yaw * ((float) Math.PI / 180.0F), pitch * ((float) Math.PI / 180.0F), 0.0F);
    }

    public void setPosition(Vec3 position) {
        this.position = position;
    }

    public Vec3 m_90583_() { return position; }
    public float m_90589_() { return xRot; }
    public float m_90590_() { return yRot; }
    public Quaternionf m_253121_() { return rotation; }
    public Entity m_90592_() { return entity; }
    public boolean m_90593_() { return initialized; }

    public Vector3f m_253058_() {
        return new Vector3f(0.0F, 0.0F, 1.0F).rotate(rotation);
    }
}
