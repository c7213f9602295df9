/*
 * Draws a custom sky as a shader-driven sphere around the viewer, optionally with textured moon
 * quads. It draws for registered dimensions, or for other dimensions while a temporary sky is
 * visible. The predicates choose between the vanilla sky pass and the after-level entry, depending
 * on whether a shader pack is active and on the vanilla-pipeline set. renderSky reads the
 * transition from VelleVoSkySettings, builds the sphere buffer once, sets shared GL state, draws
 * the outgoing and incoming modes with their alphas, then restores the state. The sphere buffer is
 * shared static state that clear() frees and the next draw rebuilds.
 */
package com.vellevo.library.sky.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;
import com.vellevo.library.VelleVoLibraryMod;
import com.vellevo.library.sky.VelleVoSkyMode;
import com.vellevo.library.vfx.client.VelleVoShaderCompat;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

@OnlyIn(Dist.CLIENT)
public final class VelleVoSkyRenderer {
    /**
     * The moon textures sit under the library's namespace; the blood moon texture is also the
     * first of the three triple moons.
     */
    private static final ResourceLocation BLOOD_MOON_LOCATION = VelleVoLibraryMod.id("textures/environment/blood_moon.png");
    private static final ResourceLocation YELLOW_MOON_LOCATION = VelleVoLibraryMod.id("textures/environment/yellow_moon.png");
    private static final ResourceLocation BLUE_MOON_LOCATION = VelleVoLibraryMod.id("textures/environment/blue_moon.png");

    /**
     * Dimension ids that get the custom sky.
     */
    private static final Set<ResourceLocation> MANAGED_DIMENSIONS = new HashSet<>();
    /**
     * Managed dimensions that keep drawing in the vanilla sky pass even with a shader pack active;
     * an id here has no effect unless it is also in MANAGED_DIMENSIONS.
     */
    private static final Set<ResourceLocation> VANILLA_PIPELINE_DIMENSIONS = new HashSet<>();

    /**
     * These are half-widths, so each moon quad is 144 units across at height 100.
     */
    private static final float BLOOD_MOON_SIZE = 72.0F;
    private static final float TRIPLE_MOON_SIZE = 72.0F;
    /**
     * With 48 latitude bands and 48 longitude steps, the sphere has 2304 cells of two triangles
     * each, 4608 triangles in all.
     */
    private static final float SPHERE_RADIUS = 128.0F;

    private static final int SPHERE_LAT = 48;
    private static final int SPHERE_LON = 48;

    /**
     * Built lazily by ensureSkybox, shared by every mode, and freed by clear().
     */
    private static VertexBuffer skyboxBuffer;

    private VelleVoSkyRenderer() {
    }

    /**
     * Null ids are ignored, and registering an id twice has no extra effect since it is a set.
     */
    public static void registerManagedDimension(ResourceLocation dimensionId) {
        if (dimensionId != null) {
            MANAGED_DIMENSIONS.add(dimensionId);
        }
    }

    public static void registerVanillaPipelineDimension(ResourceLocation dimensionId) {
        if (dimensionId != null) {
            VANILLA_PIPELINE_DIMENSIONS.add(dimensionId);
        }
    }

    /**
     * Checks the level's dimension id against MANAGED_DIMENSIONS; returns false for a null level.
     */
    public static boolean isManagedDimension(ClientLevel level) {
        return level != null && MANAGED_DIMENSIONS.contains(level.m_46472_().m_135782_());
    }

    /**
     * This entry proceeds only when a shader pack is active and the dimension is managed but not
     * in the vanilla-pipeline set.
     */
    public static void renderAfterLevel(
        ClientLevel level,
        float partialTick,
        Camera camera,
        Matrix4f projectionMatrix,
        PoseStack skyPoseStack
    ) {
        if (!shouldRenderManagedSkyAfterLevel(level)) {
            return;
        }

        renderManagedSky(level, partialTick, camera, projectionMatrix, skyPoseStack);
    }

    /**
     * With no shader pack, every managed dimension draws here; with one, only vanilla-pipeline
     * dimensions do. This and shouldRenderManagedSkyAfterLevel can never both hold, and outside
     * the shadow pass a managed dimension meets exactly one of them.
     */
    public static boolean shouldRenderManagedSkyInVanillaSkyPass(ClientLevel level) {
        return isManagedDimension(level)
            && !VelleVoShaderCompat.isRenderingShaderShadowPass()
            && (!VelleVoShaderCompat.usingShaderPack()
                || VANILLA_PIPELINE_DIMENSIONS.contains(level.m_46472_().m_135782_()));
    }

    /**
     * Covers unmanaged dimensions only, and only while the settings report a temporary sky as
     * visible, which stays true until the fade back to the selected mode ends.
     */
    public static boolean shouldRenderTemporarySkyInVanillaSkyPass(ClientLevel level) {
        return level != null
            && !isManagedDimension(level)
            && VelleVoSkySettings.shouldRenderOutsideManagedDimension()
            && !VelleVoShaderCompat.isRenderingShaderShadowPass();
    }

    private static boolean shouldRenderManagedSkyAfterLevel(ClientLevel level) {
        return VelleVoShaderCompat.usingShaderPack()
            && isManagedDimension(level)
            && !VANILLA_PIPELINE_DIMENSIONS.contains(level.m_46472_().m_135782_());
    }

    /**
     * Delegates straight to renderSky, so the managed and temporary paths share one draw routine.
     */
    public static void renderManagedSky(
        ClientLevel level,
        float partialTick,
        Camera camera,
        Matrix4f projectionMatrix,
        PoseStack skyPoseStack
    ) {
        renderSky(level, partialTick, camera, projectionMatrix, skyPoseStack);
    }

    public static void renderSky(
        ClientLevel level,
        float partialTick,
        Camera camera,
        Matrix4f projectionMatrix,
        PoseStack skyPoseStack
    ) {
        // Read first because transition() also advances the settings state, settling finished
        // fades and dropping expired overrides.
        VelleVoSkySettings.SkyTransition transition = VelleVoSkySettings.transition();
        // A blank transition (NONE to NONE) draws nothing, and the shader pack's shadow pass is
        // skipped.
        if (level == null || camera == null || transition.isBlank()
            || VelleVoShaderCompat.isRenderingShaderShadowPass()) {
            return;
        }

        ensureSkybox();
        if (skyboxBuffer == null) {
            return;
        }

        // The long counter wraps at 2,400,000 before partialTick is added and the sum divided by
        // 20, which keeps the float at most 120,000. For example, 2,400,030 with partialTick 0.5
        // gives (30 + 0.5) / 20 = 1.525, and the value drops back to 0 at each wrap.
        float gameTime = ((level.m_46467_() % 2400000L) + partialTick) / 20.0F;
        // State is set once for every mode drawn this frame and restored in finally, so a failing
        // draw does not leave depth writes off or blending on.
        setupRenderState();
        try {
            // During a fade the outgoing mode is drawn first and the incoming one is blended over
            // it at the eased progress. The outgoing mode stays opaque unless the incoming one is
            // NONE, in which case it fades instead: at progress 0.3, HOPE to AURORA draws HOPE at
            // 1.0 and AURORA at 0.3, while HOPE to NONE draws HOPE at 0.7.
            if (transition.active()) {
                float progress = transition.progress();
                if (transition.previousMode() != VelleVoSkyMode.NONE) {
                    float previousAlpha = transition.currentMode() == VelleVoSkyMode.NONE
                        ? 1.0F - progress
                        : 1.0F;
                    renderMode(transition.previousMode(), previousAlpha, gameTime, camera, projectionMatrix, skyPoseStack);
                }
                if (transition.currentMode() != VelleVoSkyMode.NONE) {
                    renderMode(transition.currentMode(), progress, gameTime, camera, projectionMatrix, skyPoseStack);
                }
            } else {
                // Settled: only the current mode is drawn, at full alpha, and NONE draws nothing.
                renderMode(transition.currentMode(), 1.0F, gameTime, camera, projectionMatrix, skyPoseStack);
            }
        } finally {
            clearRenderState();
        }
    }

    /**
     * Frees the sphere's GPU buffer; the next renderSky rebuilds it through ensureSkybox.
     */
    public static void clear() {
        if (skyboxBuffer != null) {
            skyboxBuffer.close();
            skyboxBuffer = null;
        }
    }

    /**
     * Any mode not listed gets the starfield shader; renderMode skips the mode if the shader
     * returned is null.
     */
    private static ShaderInstance shaderFor(VelleVoSkyMode mode) {
        if (mode == VelleVoSkyMode.HOPE) {
            return VelleVoSkyShaders.hopeShader();
        }
        if (mode == VelleVoSkyMode.DEFAULT) {
            return VelleVoSkyShaders.defaultShader();
        }
        if (mode == VelleVoSkyMode.AURORA) {
            return VelleVoSkyShaders.auroraShader();
        }
        if (mode == VelleVoSkyMode.BLOOD_MOON) {
            return VelleVoSkyShaders.bloodMoonShader();
        }
        if (mode == VelleVoSkyMode.TRIPLE_MOON) {
            return VelleVoSkyShaders.tripleMoonShader();
        }
        return VelleVoSkyShaders.starfieldShader();
    }

    private static void renderMode(
        VelleVoSkyMode mode,
        float alpha,
        float gameTime,
        Camera camera,
        Matrix4f projectionMatrix,
        PoseStack skyPoseStack
    ) {
        // Skips NONE and near-invisible passes, such as the incoming mode at progress 0 on the
        // first frame of a fade.
        if (mode == VelleVoSkyMode.NONE || alpha <= 0.001F) {
            return;
        }
        ShaderInstance shader = shaderFor(mode);
        if (shader == null) {
            return;
        }

        // Uniforms are written just before the draw, so each pass gets its own alpha and time even
        // when two modes share a shader.
        setUniforms(shader, gameTime, camera, alpha);

        // A fresh PoseStack gives an identity model-view matrix, so the sphere stays centred on
        // the viewer and is not turned by the camera; the view direction reaches the shader only
        // through the uYaw and uPitch uniforms.
        PoseStack poseStack = new PoseStack();
        VertexBuffer.m_85931_();
        skyboxBuffer.m_85921_();
        skyboxBuffer.m_253207_(poseStack.m_85850_().m_252922_(), projectionMatrix, shader);
        VertexBuffer.m_85931_();
        // Moon quads are drawn after the sphere so they blend over it, and only when a sky pose
        // stack is supplied; other modes draw no textures.
        if (skyPoseStack != null) {
            if (mode == VelleVoSkyMode.BLOOD_MOON) {
                renderBloodMoon(skyPoseStack, alpha);
            } else if (mode == VelleVoSkyMode.TRIPLE_MOON) {
                renderTripleMoons(skyPoseStack, alpha);
            }
        }
    }

    /**
     * Each uniform is set only if the shader declares it, so a shader may use any subset. The
     * angles go from degrees to negated radians, so 90 becomes about -1.5708.
     */
    private static void setUniforms(ShaderInstance shader, float gameTime, Camera camera, float alpha) {
        if (shader.m_173348_("SkyTime") != null) {
            shader.m_173348_("SkyTime").m_5985_(gameTime);
        }
        if (shader.m_173356_("GameTime") != null) {
            shader.m_173356_("GameTime").m_5985_(gameTime);
        }
        if (shader.m_173356_("Alpha") != null) {
            shader.m_173356_("Alpha").m_5985_(alpha);
        }
        if (shader.m_173356_("uYaw") != null) {
            shader.m_173356_("uYaw").m_5985_(-camera.m_90590_() * (float) (Math.PI / 180.0));
        }
        if (shader.m_173356_("uPitch") != null) {
            shader.m_173356_("uPitch").m_5985_(-camera.m_90589_() * (float) (Math.PI / 180.0));
        }
    }

    /**
     * Depth is tested with LEQUAL but not written, so the sky never hides geometry drawn later.
     * Culling is off so the sphere's triangles show from inside. Colour blends by source alpha,
     * while destination alpha is replaced by source alpha.
     */
    private static void setupRenderState() {
        RenderSystem.enableDepthTest();
        RenderSystem.depthFunc(GL11.GL_LEQUAL);
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.blendFuncSeparate(
            GlStateManager.SourceFactor.SRC_ALPHA,
            GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
            GlStateManager.SourceFactor.ONE,
            GlStateManager.DestFactor.ZERO
        );
    }

    /**
     * Resets the shader colour as well, because renderSkyTexture changes its alpha.
     */
    private static void clearRenderState() {
        RenderSystem.depthMask(true);
        RenderSystem.depthFunc(GL11.GL_LEQUAL);
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * A single moon at the default yaw -180 and pitch 70, the same place as the first triple moon.
     */
    private static void renderBloodMoon(PoseStack poseStack, float alpha) {
        renderSkyTexture(poseStack, BLOOD_MOON_LOCATION, BLOOD_MOON_SIZE, alpha);
    }

    /**
     * Three moons at fixed yaw and pitch pairs in degrees, all faded by the same pass alpha.
     */
    private static void renderTripleMoons(PoseStack poseStack, float alpha) {
        renderSkyTexture(poseStack, BLOOD_MOON_LOCATION, TRIPLE_MOON_SIZE, alpha, -180.0F, 70.0F);
        renderSkyTexture(poseStack, YELLOW_MOON_LOCATION, TRIPLE_MOON_SIZE, alpha, -60.0F, 50.0F);
        renderSkyTexture(poseStack, BLUE_MOON_LOCATION, TRIPLE_MOON_SIZE, alpha, 60.0F, 60.0F);
    }

    private static void renderSkyTexture(PoseStack poseStack, ResourceLocation texture, float size, float alpha) {
        renderSkyTexture(poseStack, texture, size, alpha, -180.0F, 70.0F);
    }

    private static void renderSkyTexture(
        PoseStack poseStack,
        ResourceLocation texture,
        float size,
        float alpha,
        float yaw,
        float pitch
    ) {
        RenderSystem.blendFuncSeparate(
            GlStateManager.SourceFactor.SRC_ALPHA,
            GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
            GlStateManager.SourceFactor.ONE,
            GlStateManager.DestFactor.ZERO
        );
        // The push is balanced by the pop below, which undoes both rotations so the next moon
        // starts from the caller's pose.
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));

        RenderSystem.setShader(GameRenderer::m_172817_);
        // The pass alpha fades the texture through the shader colour, which is reset to opaque
        // after the draw.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, alpha);
        RenderSystem.setShaderTexture(0, texture);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        // One quad 100 units out along the rotated axis, spanning -size to +size on the other two,
        // with UVs 0 to 1 covering the whole texture.
        builder.m_252986_(matrix, -size, 100.0F, -size).m_7421_(0.0F, 0.0F).m_5752_();
        builder.m_252986_(matrix, size, 100.0F, -size).m_7421_(1.0F, 0.0F).m_5752_();
        builder.m_252986_(matrix, size, 100.0F, size).m_7421_(1.0F, 1.0F).m_5752_();
        builder.m_252986_(matrix, -size, 100.0F, size).m_7421_(0.0F, 1.0F).m_5752_();
        BufferUploader.m_231202_(builder.m_231175_());

        poseStack.m_85849_();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Builds the sphere once; later calls return at once until clear() drops it.
     */
    private static void ensureSkybox() {
        if (skyboxBuffer != null) {
            return;
        }

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder builder = tesselator.m_85915_();
        builder.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85814_);

        // theta runs from 0 at the top (y = +128) to π at the bottom (y = -128) in steps of 3.75
        // degrees, and phi goes once round in steps of 7.5 degrees.
        for (int lat = 0; lat < SPHERE_LAT; lat++) {
            float theta1 = (float) lat / (float) SPHERE_LAT * (float) Math.PI;
            float theta2 = (float) (lat + 1) / (float) SPHERE_LAT * (float) Math.PI;
            float sinT1 = Mth.m_14031_(theta1);
            float cosT1 = Mth.m_14089_(theta1);
            float sinT2 = Mth.m_14031_(theta2);
            float cosT2 = Mth.m_14089_(theta2);

            for (int lon = 0; lon < SPHERE_LON; lon++) {
                float phi1 = (float) lon / (float) SPHERE_LON * (float) (Math.PI * 2.0);
                float phi2 = (float) (lon + 1) / (float) SPHERE_LON * (float) (Math.PI * 2.0);
                float sinP1 = Mth.m_14031_(phi1);
                float cosP1 = Mth.m_14089_(phi1);
                float sinP2 = Mth.m_14031_(phi2);
                float cosP2 = Mth.m_14089_(phi2);

                // The cell's corners: 1 and 2 lie on the upper ring at phi1 and phi2, and 3 and 4
                // on the lower ring.
                float x1 = SPHERE_RADIUS * sinT1 * cosP1;
                float y1 = SPHERE_RADIUS * cosT1;
                float z1 = SPHERE_RADIUS * sinT1 * sinP1;

                float x2 = SPHERE_RADIUS * sinT1 * cosP2;
                float y2 = SPHERE_RADIUS * cosT1;
                float z2 = SPHERE_RADIUS * sinT1 * sinP2;

                float x3 = SPHERE_RADIUS * sinT2 * cosP1;
                float y3 = SPHERE_RADIUS * cosT2;
                float z3 = SPHERE_RADIUS * sinT2 * sinP1;

                float x4 = SPHERE_RADIUS * sinT2 * cosP2;
                float y4 = SPHERE_RADIUS * cosT2;
                float z4 = SPHERE_RADIUS * sinT2 * sinP2;

                // Each cell is two triangles, 1-3-2 and 2-3-4, so 6 vertices per cell and 13,824
                // in all.
                builder.m_5483_(x1, y1, z1).m_5752_();
                builder.m_5483_(x3, y3, z3).m_5752_();
                builder.m_5483_(x2, y2, z2).m_5752_();
                builder.m_5483_(x2, y2, z2).m_5752_();
                builder.m_5483_(x3, y3, z3).m_5752_();
                builder.m_5483_(x4, y4, z4).m_5752_();
            }
        }

        // Uploaded once as a static buffer and reused for every mode and frame.
        skyboxBuffer = new VertexBuffer(VertexBuffer.Usage.STATIC);
        skyboxBuffer.m_85921_();
        skyboxBuffer.m_231221_(builder.m_231175_());
        VertexBuffer.m_85931_();
    }
}
