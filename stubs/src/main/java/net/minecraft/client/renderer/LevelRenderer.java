// Stand-in for Minecraft's LevelRenderer (net.minecraft.client.renderer), written for this project's calls.
// Renders (records) the sky, the entities through the dispatcher, the particles and the clouds, posting Forge's stages.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import org.joml.Matrix4f;

public class LevelRenderer implements AutoCloseable {
    private final Minecraft minecraft;
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final RenderBuffers renderBuffers;
    private ClientLevel level;
    private Frustum cullingFrustum;
    private int ticks;
    private int renderedEntities;
    private int skyRenders;
    private int cloudRenders;

    public LevelRenderer(Minecraft minecraft, EntityRenderDispatcher entityRenderDispatcher, RenderBuffers renderBuffers) {
        this.minecraft = minecraft;
        this.entityRenderDispatcher = entityRenderDispatcher;
        this.renderBuffers = renderBuffers;
    }

    public void m_109701_(ClientLevel level) {
        this.level = level;
    }

    public void m_109823_() {
        ticks++;
    }

    public Frustum frustum() { return cullingFrustum; }
    public int renderedEntities() { return renderedEntities; }
    public int skyRenders() { return skyRenders; }
    public int cloudRenders() { return cloudRenders; }

    public void m_109599_(PoseStack poseStack, float partialTick, long finishNanoTime, boolean renderBlockOutline,
                          Camera camera, GameRenderer gameRenderer, LightTexture lightTexture, Matrix4f projection) {
        Vec3 cameraPosition = camera.m_90583_();
        double camX = cameraPosition.f_82479_, camY = cameraPosition.f_82480_, camZ = cameraPosition.f_82481_;
        cullingFrustum = new Frustum(poseStack.m_85850_().m_252922_(), projection);
        cullingFrustum.m_113002_(camX, camY, camZ);
        m_202423_(poseStack, projection, partialTick, camera, false, () -> RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F));
        postStage(RenderLevelStageEvent.Stage.AFTER_SKY, poseStack, projection, partialTick, camera);

        MultiBufferSource.BufferSource bufferSource = renderBuffers.m_110104_();
        entityRenderDispatcher.m_114408_(camera);
        renderedEntities = 0;
        if (level != null) {
            for (Entity entity : level.m_104735_()) {
                // Unlike the game, which draws the camera's entity when the camera is detached, as
                // in third person, this stub always skips it.
                if (entity == camera.m_90592_() || entity.m_213877_()) {
                    continue;
                }
                if (!entityRenderDispatcher.m_114397_(entity, cullingFrustum, camX, camY, camZ)) {
                    continue;
                }
                double x = entity.f_19790_ + (entity.m_20185_() - entity.f_19790_) * partialTick;
                double y = entity.f_19791_ + (entity.m_20186_() - entity.f_19791_) * partialTick;
                double z = entity.f_19792_ + (entity.m_20189_() - entity.f_19792_) * partialTick;
                float yaw = entity.f_19859_ + (entity.m_146908_() - entity.f_19859_) * partialTick;
                // Every entity is lit full bright here, while the game passes light packed from
                // the entity's position.
                entityRenderDispatcher.m_114384_(entity, x - camX, y - camY, z - camZ, yaw, partialTick, poseStack,
                        bufferSource, LightTexture.FULL_BRIGHT);
                renderedEntities++;
            }
        }
        bufferSource.m_173043_();
        bufferSource.m_109911_();
        postStage(RenderLevelStageEvent.Stage.AFTER_ENTITIES, poseStack, projection, partialTick, camera);
        // No terrain, block entities or other block layers are drawn, so unlike the game this
        // stage follows the entities directly.
        postStage(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, poseStack, projection, partialTick, camera);

        lightTexture.m_109896_();
        minecraft.f_91061_.render(camera, partialTick, cullingFrustum);
        lightTexture.m_109891_();
        postStage(RenderLevelStageEvent.Stage.AFTER_PARTICLES, poseStack, projection, partialTick, camera);

        m_253054_(poseStack, projection, partialTick, camX, camY, camZ);
        postStage(RenderLevelStageEvent.Stage.AFTER_WEATHER, poseStack, projection, partialTick, camera);
        bufferSource.m_109911_();
        postStage(RenderLevelStageEvent.Stage.AFTER_LEVEL, poseStack, projection, partialTick, camera);
    }

    private void postStage(RenderLevelStageEvent.Stage stage, PoseStack poseStack, Matrix4f projection, float partialTick,
                           Camera camera) {
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, this, poseStack, projection, ticks, partialTick, camera));
    }

    public void m_202423_(PoseStack poseStack, Matrix4f projection, float partialTick, Camera camera, boolean isFoggy,
                          Runnable fogSetup) {
        fogSetup.run();
        skyRenders++;
        RenderSystem.depthMask(false);
        RenderSystem.setShader(() -> GameRenderer.coreShader("position"));
        // The game draws a sky dome with sun, moon and stars. This stub records only one flat
        // quad, 16 units up and 1024 across.
        drawFlatQuad("sky", poseStack.m_85850_().m_252922_(), 16.0F, 512.0F);
        RenderSystem.depthMask(true);
    }

    public void m_253054_(PoseStack poseStack, Matrix4f projection, float partialTick, double camX, double camY, double camZ) {
        if (!minecraft.f_91066_.clouds().m_231551_()) {
            return;
        }
        cloudRenders++;
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(() -> GameRenderer.coreShader("position"));
        drawFlatQuad("clouds", poseStack.m_85850_().m_252922_(), (float) (192.0D - camY), 256.0F);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    private static void drawFlatQuad(String name, Matrix4f pose, float y, float half) {
        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        builder.m_252986_(pose, -half, y, -half).m_5752_();
        builder.m_252986_(pose, half, y, -half).m_5752_();
        builder.m_252986_(pose, half, y, half).m_5752_();
        builder.m_252986_(pose, -half, y, half).m_5752_();
        String previous = RenderSystem.currentRenderType();
        RenderSystem.setCurrentRenderType(name);
        try {
            Tesselator.m_85913_().m_85914_();
        } finally {
            RenderSystem.setCurrentRenderType(previous);
        }
    }

    @Override
    public void close() {
    }
}
