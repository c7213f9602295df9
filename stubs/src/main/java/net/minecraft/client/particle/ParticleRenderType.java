// Stand-in for Minecraft's ParticleRenderType (net.minecraft.client.particle), written for this project's calls.
package net.minecraft.client.particle;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;

public interface ParticleRenderType {
    ParticleRenderType f_107431_ = new Sheet("PARTICLE_SHEET_TRANSLUCENT", true);
    /**
     * Only these two sheets exist here. The game also defines terrain-sheet, custom and no-render
     * types.
     */
    ParticleRenderType PARTICLE_SHEET_OPAQUE = new Sheet("PARTICLE_SHEET_OPAQUE", false);

    void m_6505_(BufferBuilder builder, TextureManager textureManager);

    void m_6294_(Tesselator tesselator);

    /** A sheet of the particle atlas, drawn as PARTICLE quads. */
    final class Sheet implements ParticleRenderType {
        private final String name;
        private final boolean translucent;

        Sheet(String name, boolean translucent) {
            this.name = name;
            this.translucent = translucent;
        }

        @Override
        public void m_6505_(BufferBuilder builder, TextureManager textureManager) {
            RenderSystem.setShader(() -> GameRenderer.coreShader("particle"));
            RenderSystem.depthMask(true);
            RenderSystem.setShaderTexture(0, TextureManager.PARTICLE_ATLAS);
            if (translucent) {
                RenderSystem.enableBlend();
                RenderSystem.defaultBlendFunc();
            } else {
                RenderSystem.disableBlend();
            }
            builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85820_);
        }

        @Override
        public void m_6294_(Tesselator tesselator) {
            tesselator.m_85914_();
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
