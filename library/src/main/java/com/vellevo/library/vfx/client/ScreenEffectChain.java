/*
 * Wraps the client's main render target in a two-pass post chain. One pass renders the main image
 * into a 1x1 "screen_luminance" target. A composite pass reads the main image, plus that 1x1
 * texture as LuminanceSampler, and writes into a full-size output target. apply sets the composite
 * effect's uniforms, runs the chain, then blits output back over the main target. ensureSize runs
 * at construction and before every apply, so the chain follows window resizes.
 */
package com.vellevo.library.vfx.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.vellevo.library.VelleVoLibraryMod;
import com.vellevo.library.vfx.ImpactAlgorithm;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.EffectInstance;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

final class ScreenEffectChain extends PostChain {
    /**
     * Package-visible so the handler can detect that the client replaced its main target and
     * rebuild the chain.
     */
    final RenderTarget mainTarget;
    private final EffectInstance effect;
    private final RenderTarget output;
    private final PostPass luminancePass;
    /**
     * Last dimensions applied to the chain; both start at 0, so the first ensureSize call resizes.
     */
    private int width;
    private int height;

    ScreenEffectChain(Minecraft client) throws IOException {
        super(client.m_91097_(), client.m_91098_(), client.m_91385_(),
                VelleVoLibraryMod.id("shaders/post/combat_screen.json"));
        mainTarget = client.m_91385_();
        try {
            this.m_110038_("screen_effect_output", mainTarget.f_83915_, mainTarget.f_83916_);
            output = this.m_110036_("screen_effect_output");
            this.m_110038_("screen_luminance", 1, 1);
            RenderTarget luminance = this.m_110036_("screen_luminance");
            luminancePass = this.m_110042_("star_fantasy_library:screen_luminance", mainTarget, luminance);
            PostPass composite = this.m_110042_("star_fantasy_library:combat_screen", mainTarget, output);
            // The 1x1 luminance texture is bound into the composite pass as an extra sampler of
            // size 1x1.
            composite.m_110069_("LuminanceSampler", luminance::m_83975_, 1, 1);
            effect = composite.m_110074_();
            ensureSize();
        } catch (IOException | RuntimeException error) {
            this.close();
            throw error;
        }
    }

    void apply(float partialTick, float chromatic, float impact, float invert,
            float fracture, float seed, ImpactAlgorithm impactAlgorithm, float monochrome) {
        ensureSize();
        this.effect.m_108960_("Chromatic").m_5985_(chromatic);
        this.effect.m_108960_("Monochrome").m_5985_(monochrome);
        this.effect.m_108960_("Impact").m_5985_(impact);
        this.effect.m_108960_("ImpactAlgorithm").m_5985_(impactAlgorithm.shaderId());
        this.effect.m_108960_("Invert").m_5985_(invert);
        this.effect.m_108960_("Fracture").m_5985_(fracture);
        this.effect.m_108960_("PatternSeed").m_5985_(seed);
        RenderSystem.disableDepthTest();
        this.m_110023_(partialTick);
        // The composite reads mainTarget as its input, so its result lands in output and is copied
        // back here at full size with nearest filtering.
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, output.f_83920_);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, mainTarget.f_83920_);
        GlStateManager._glBlitFrameBuffer(0, 0, width, height, 0, 0, width, height,
                GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
    }

    private void ensureSize() {
        if (width == mainTarget.f_83915_ && height == mainTarget.f_83916_) {
            return;
        }
        width = mainTarget.f_83915_;
        height = mainTarget.f_83916_;
        this.m_110025_(width, height);
        // Set after the chain-wide resize, so the unit-square orthographic projection matching the
        // 1x1 target is the last one applied to this pass.
        luminancePass.m_253214_(new Matrix4f().setOrtho(0.0F, 1.0F, 0.0F, 1.0F, 0.1F, 1000.0F));
    }
}
