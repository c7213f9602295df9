// Stand-in for Minecraft's EntityRenderDispatcher (net.minecraft.client.renderer.entity), written for this project's calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final TextureManager textureManager;
    private final ResourceManager resourceManager;
    private Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();
    private Camera camera;
    private Quaternionf cameraOrientation = new Quaternionf();
    private int renderCount;

    public EntityRenderDispatcher(TextureManager textureManager, ResourceManager resourceManager) {
        this.textureManager = textureManager;
        this.resourceManager = resourceManager;
    }

    /** Builds a renderer for every provider registered in EntityRenderers (done after RegisterRenderers). */
    public void createRenderers() {
        renderers = new LinkedHashMap<>(EntityRenderers.m_174049_(
                new EntityRendererProvider.Context(this, textureManager, resourceManager)));
    }

    public Map<EntityType<?>, EntityRenderer<?>> renderers() { return Map.copyOf(renderers); }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    public void m_114408_(Camera camera) {
        this.camera = camera;
        this.cameraOrientation = new Quaternionf(camera.m_253121_());
    }

    public Camera camera() { return camera; }

    public Quaternionf m_253208_() {
        return cameraOrientation;
    }

    public int renderCount() { return renderCount; }

    /**
     * A type with no renderer gives false here, where the game's shouldRender throws on the
     * missing renderer.
     */
    public <E extends Entity> boolean m_114397_(E entity, Frustum frustum, double camX, double camY, double camZ) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        return renderer != null && renderer.m_5523_(entity, frustum, camX, camY, camZ);
    }

    /**
     * Only the renderer's own output is drawn: the game also draws fire, shadows and debug
     * hitboxes here, and fails when no renderer exists, a case this stub skips silently.
     */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick,
                                            PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        if (renderer == null) {
            return;
        }
        Vec3 offset = renderer.m_7860_(entity, partialTick);
        poseStack.m_85836_();
        poseStack.m_85837_(x + offset.f_82479_, y + offset.f_82480_, z + offset.f_82481_);
        renderer.m_7392_(entity, yaw, partialTick, poseStack, buffers, packedLight);
        poseStack.m_85849_();
        renderCount++;
    }
}
