/*
 * Defines a particle render type that first runs f_107431_'s setup. It then enables depth testing
 * with LEQUAL and turns off depth writes, so its particles are tested against existing depth
 * without writing their own. After f_107431_'s end step, depth writes are turned back on.
 */
package com.vellevo.library.vfx.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.Tesselator;

import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.texture.TextureManager;

import org.lwjgl.opengl.GL11;

public final class VelleVoDepthParticleRenderType {
    public static final ParticleRenderType TRANSLUCENT = new ParticleRenderType() {
        @Override
        public void m_6505_(BufferBuilder builder, TextureManager textures) {
            ParticleRenderType.f_107431_.m_6505_(builder, textures);
            RenderSystem.enableDepthTest();
            RenderSystem.depthFunc(GL11.GL_LEQUAL);
            RenderSystem.depthMask(false);
        }

        @Override
        public void m_6294_(Tesselator tesselator) {
            try {
                ParticleRenderType.f_107431_.m_6294_(tesselator);
            } finally {
                // The finally block restores depth writes even if the wrapped end step throws, so
                // later rendering never runs with writes left off.
                RenderSystem.depthMask(true);
            }
        }

        @Override
        public String toString() {
            return "star_fantasy_library:depth_translucent_particle";
        }
    };

    private VelleVoDepthParticleRenderType() {
    }
}
