/*
 * Loads five custom shader programs when the shader registration event fires, keeps each in a
 * static field, and writes per-draw values into them. register has to run first: until then each
 * getter returns the fallback from GameRenderer.m_172820_(). The render types in
 * FinalCurtainRenderTypes reach those getters through suppliers. Each set method targets one
 * shader and returns without effect while that shader is null, and isReady reports whether all
 * five are loaded.
 */
package com.vellevo.library.vfx.client.finalcurtain;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.vellevo.library.VelleVoLibraryMod;

import java.io.IOException;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraftforge.client.event.RegisterShadersEvent;

public final class FinalCurtainShaders {
    /**
     * Each field stays null until its registerShader callback stores the loaded program. While it
     * is null, its getter falls back and its set method returns early.
     */
    private static ShaderInstance parallaxRift;
    private static ShaderInstance parallaxRiftWall;
    private static ShaderInstance parallaxRiftBottom;
    private static ShaderInstance parallaxRiftOrb;
    private static ShaderInstance parallaxRiftRim;

    private FinalCurtainShaders() {
    }

    /**
     * Shaders load in the order rift, wall, bottom, orb, rim. If a ShaderInstance constructor
     * throws IOException, the exception leaves this method, so every shader after the failing one
     * stays unregistered and its field stays null. All five use DefaultVertexFormat.f_85819_, the
     * same constant the parallax render types declare.
     */
    public static void register(RegisterShadersEvent event) throws IOException {
        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                VelleVoLibraryMod.id("parallax_rift"),
                DefaultVertexFormat.f_85819_
        ), shader -> parallaxRift = shader);
        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                VelleVoLibraryMod.id("parallax_rift_wall"),
                DefaultVertexFormat.f_85819_
        ), shader -> parallaxRiftWall = shader);
        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                VelleVoLibraryMod.id("parallax_rift_bottom"),
                DefaultVertexFormat.f_85819_
        ), shader -> parallaxRiftBottom = shader);
        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                VelleVoLibraryMod.id("parallax_rift_orb"),
                DefaultVertexFormat.f_85819_
        ), shader -> parallaxRiftOrb = shader);
        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                VelleVoLibraryMod.id("parallax_rift_rim"),
                DefaultVertexFormat.f_85819_
        ), shader -> parallaxRiftRim = shader);
    }

    /**
     * Returns GameRenderer.m_172820_() while parallaxRift is null, so the render type built on
     * this supplier still gets a shader before registration completes. The four getters below
     * follow the same rule for their own fields.
     */
    public static ShaderInstance get() {
        return parallaxRift != null ? parallaxRift : GameRenderer.m_172820_();
    }

    public static ShaderInstance getBottom() {
        return parallaxRiftBottom != null ? parallaxRiftBottom : GameRenderer.m_172820_();
    }

    public static ShaderInstance getWall() {
        return parallaxRiftWall != null ? parallaxRiftWall : GameRenderer.m_172820_();
    }

    public static ShaderInstance getRim() {
        return parallaxRiftRim != null ? parallaxRiftRim : GameRenderer.m_172820_();
    }

    public static ShaderInstance getOrb() {
        return parallaxRiftOrb != null ? parallaxRiftOrb : GameRenderer.m_172820_();
    }

    /**
     * True only when all five fields are set. One failed registration makes this false, even
     * though some getters may already return custom shaders.
     */
    public static boolean isReady() {
        return parallaxRift != null
                && parallaxRiftWall != null
                && parallaxRiftBottom != null
                && parallaxRiftOrb != null
                && parallaxRiftRim != null;
    }

    /**
     * Writes nothing while the rift shader is null. The seed is scaled by two different factors so
     * that one number gives two offsets: seed 1000 gives (1.37, 2.11).
     */
    public static void setParameters(float timeSeconds, float depthScale, float alpha, float seed) {
        if (parallaxRift == null) {
            return;
        }
        parallaxRift.m_173356_("RiftTime").m_5985_(timeSeconds);
        parallaxRift.m_173356_("DepthScale").m_5985_(depthScale);
        parallaxRift.m_173356_("RiftAlpha").m_5985_(alpha);
        parallaxRift.m_173356_("SeedOffset").m_7971_(seed * 0.00137F, seed * 0.00211F);
    }

    /**
     * Uses the same time, alpha and seed scaling as setParameters, but without DepthScale. It adds
     * RiftSize and WorldDepth for the bottom shader.
     */
    public static void setBottomParameters(float timeSeconds, float alpha, float seed, float riftSize, float worldDepth) {
        if (parallaxRiftBottom == null) {
            return;
        }
        parallaxRiftBottom.m_173356_("RiftTime").m_5985_(timeSeconds);
        parallaxRiftBottom.m_173356_("RiftAlpha").m_5985_(alpha);
        parallaxRiftBottom.m_173356_("SeedOffset").m_7971_(seed * 0.00137F, seed * 0.00211F);
        parallaxRiftBottom.m_173356_("RiftSize").m_5985_(riftSize);
        parallaxRiftBottom.m_173356_("WorldDepth").m_5985_(worldDepth);
    }

    /**
     * Writes the same values as setBottomParameters, plus CameraLocal built from cameraX, cameraY
     * and cameraZ.
     */
    public static void setWallParameters(float timeSeconds, float alpha, float seed, float riftSize, float worldDepth, float cameraX, float cameraY, float cameraZ) {
        if (parallaxRiftWall == null) {
            return;
        }
        parallaxRiftWall.m_173356_("RiftTime").m_5985_(timeSeconds);
        parallaxRiftWall.m_173356_("RiftAlpha").m_5985_(alpha);
        parallaxRiftWall.m_173356_("SeedOffset").m_7971_(seed * 0.00137F, seed * 0.00211F);
        parallaxRiftWall.m_173356_("RiftSize").m_5985_(riftSize);
        parallaxRiftWall.m_173356_("WorldDepth").m_5985_(worldDepth);
        parallaxRiftWall.m_173356_("CameraLocal").m_5889_(cameraX, cameraY, cameraZ);
    }

    /**
     * Takes no WorldDepth. Instead, the orb shader receives the camera position, the orb centre,
     * right and up billboard vectors, and a radius. Each vector is written as three floats under
     * its own name.
     */
    public static void setOrbParameters(
            float timeSeconds,
            float alpha,
            float seed,
            float riftSize,
            float cameraX,
            float cameraY,
            float cameraZ,
            float centerX,
            float centerY,
            float centerZ,
            float rightX,
            float rightY,
            float rightZ,
            float upX,
            float upY,
            float upZ,
            float radius
    ) {
        if (parallaxRiftOrb == null) {
            return;
        }
        parallaxRiftOrb.m_173356_("RiftTime").m_5985_(timeSeconds);
        parallaxRiftOrb.m_173356_("RiftAlpha").m_5985_(alpha);
        parallaxRiftOrb.m_173356_("SeedOffset").m_7971_(seed * 0.00137F, seed * 0.00211F);
        parallaxRiftOrb.m_173356_("RiftSize").m_5985_(riftSize);
        parallaxRiftOrb.m_173356_("CameraLocal").m_5889_(cameraX, cameraY, cameraZ);
        parallaxRiftOrb.m_173356_("OrbCenter").m_5889_(centerX, centerY, centerZ);
        parallaxRiftOrb.m_173356_("BillboardRight").m_5889_(rightX, rightY, rightZ);
        parallaxRiftOrb.m_173356_("BillboardUp").m_5889_(upX, upY, upZ);
        parallaxRiftOrb.m_173356_("OrbRadius").m_5985_(radius);
    }

    /**
     * The rim shader receives only RiftAlpha; no time, seed or size values are written to it.
     */
    public static void setRimParameters(float alpha) {
        if (parallaxRiftRim == null) {
            return;
        }
        parallaxRiftRim.m_173356_("RiftAlpha").m_5985_(alpha);
    }
}
