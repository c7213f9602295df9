// Stand-in for Minecraft's EntityRenderer (net.minecraft.client.renderer.entity), written for this project's calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_;
    protected float f_114477_;
    protected float f_114478_ = 1.0F;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = context.m_174022_();
    }

    /**
     * Camera coordinates are ignored, unlike the game's distance check; the game tests the
     * entity's culling box, here a cube of half-size max(1, height).
     */
    public boolean m_5523_(T entity, Frustum frustum, double camX, double camY, double camZ) {
        Vec3 position = entity.m_20182_();
        double half = Math.max(1.0D, entity.m_20206_());
        return frustum.isVisible(position.f_82479_ - half, position.f_82480_ - half, position.f_82481_ - half,
                position.f_82479_ + half, position.f_82480_ + half, position.f_82481_ + half);
    }

    public Vec3 m_7860_(T entity, float partialTick) {
        return Vec3.f_82478_;
    }

    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
    }

    public abstract ResourceLocation m_5478_(T entity);

    public float shadowRadius() { return f_114477_; }
}
