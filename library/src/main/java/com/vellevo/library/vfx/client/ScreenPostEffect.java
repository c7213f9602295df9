/*
 * Runs one post-processing shader program over the render target returned by m_91385_. The first
 * render builds a PostChain subclass, and later renders reuse it until that target is replaced,
 * the effect fails, or a global reset closes it. Each render call must come from the render thread
 * and passes a callback that sets uniforms. Chain.apply then resizes the chain when the source
 * size changes, runs the pass and blits the result back. Every constructed instance is tracked in
 * a weak set so that logout, client-side level unload and resource reloads can close all chains
 * through resetAll.
 */
package com.vellevo.library.vfx.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.vellevo.library.VelleVoLibraryMod;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.EffectInstance;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

@Mod.EventBusSubscriber(modid = "star_fantasy_library", value = Dist.CLIENT)
public final class ScreenPostEffect implements AutoCloseable {
    /**
     * Weakly keyed, so instances nobody else references can be garbage collected without explicit
     * removal; resetAll walks this set to close each live effect's chain.
     */
    private static final Set<ScreenPostEffect> INSTANCES =
            Collections.newSetFromMap(new WeakHashMap<>());

    private final ResourceLocation program;
    private Chain chain;
    /**
     * Set after an exception so render stops retrying every frame; only close clears it, so a
     * reset event lets the effect try again.
     */
    private boolean failed;

    public ScreenPostEffect(ResourceLocation program) {
        this.program = program;
        INSTANCES.add(this);
    }

    public boolean render(float partialTick, Consumer<EffectInstance> uniforms) {
        RenderSystem.assertOnRenderThread();

        Minecraft mc = Minecraft.m_91087_();
        // Returns false without building a chain while failed, while f_91073_ is null, or while
        // either size field of the target is zero or negative.
        if (failed || mc.f_91073_ == null || mc.m_91385_().f_83915_ <= 0
                || mc.m_91385_().f_83916_ <= 0) {
            return false;
        }

        try (ScreenEffectRenderState ignored = new ScreenEffectRenderState()) {
            // Rebuild the chain when the main render target has been replaced.
            if (chain != null && chain.main != mc.m_91385_()) {
                close();
            }
            if (chain == null) {
                chain = new Chain(mc, program);
            }
            chain.apply(partialTick, uniforms);
            return true;
        } catch (Exception exception) {
            // close runs before failed is set because close resets failed to false; in the other
            // order the flag would be lost.
            close();
            failed = true;
            VelleVoLibraryMod.LOGGER.error("Failed to render screen effect {}", program, exception);
            return false;
        }
    }

    @Override
    public void close() {
        // With no chain, close only clears the failed flag, so calling it repeatedly or on an
        // unused instance does nothing else.
        if (chain != null) {
            try (ScreenEffectRenderState ignored = new ScreenEffectRenderState()) {
                chain.close();
            }
        }
        chain = null;
        failed = false;
    }

    private static void resetAll() {
        // Off the render thread, the reset is queued with recordRenderCall so chains are only
        // closed on the render thread, matching render's assertion.
        Runnable reset = () -> INSTANCES.forEach(ScreenPostEffect::close);
        if (RenderSystem.isOnRenderThread()) {
            reset.run();
        } else {
            RenderSystem.recordRenderCall(reset::run);
        }
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        resetAll();
    }

    @SubscribeEvent
    public static void unload(LevelEvent.Unload event) {
        if (event.getLevel().m_5776_()) {
            resetAll();
        }
    }

    @Mod.EventBusSubscriber(modid = "star_fantasy_library", value = Dist.CLIENT,
            bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ReloadEvents {
        @SubscribeEvent
        public static void register(RegisterClientReloadListenersEvent event) {
            // Any client resource reload drops every chain; the next render rebuilds it from the
            // reloaded resources.
            event.registerReloadListener((ResourceManagerReloadListener) manager -> resetAll());
        }
    }

    /**
     * Loads the fixed combat_screen.json chain, creates an "output" target sized from main's two
     * size fields, and adds a pass running program from main into output; effect is that pass's
     * instance, handed to the uniforms callback.
     */
    private static final class Chain extends PostChain {
        private final RenderTarget main;
        private final RenderTarget output;
        private final EffectInstance effect;
        private int width;
        private int height;

        Chain(Minecraft mc, ResourceLocation program) throws IOException {
            super(mc.m_91097_(), mc.m_91098_(), mc.m_91385_(),
                    VelleVoLibraryMod.id("shaders/post/combat_screen.json"));
            this.main = mc.m_91385_();
            try {
                this.m_110038_("output", main.f_83915_, main.f_83916_);
                this.output = this.m_110036_("output");
                this.effect = this.m_110042_(program.toString(), main, output).m_110074_();
            } catch (IOException | RuntimeException exception) {
                this.close();
                throw exception;
            }
        }

        /**
         * width and height start at 0 and render only proceeds with positive sizes, so the first
         * apply always calls m_110025_; later calls repeat it only when main's size changes, e.g.
         * from 1920x1080 to 1280x720.
         */
        void apply(float partialTick, Consumer<EffectInstance> uniforms) {
            if (width != main.f_83915_ || height != main.f_83916_) {
                width = main.f_83915_;
                height = main.f_83916_;
                this.m_110025_(width, height);
            }

            uniforms.accept(effect);
            RenderSystem.disableDepthTest();
            this.m_110023_(partialTick);

            // Copy the pass output back into the main framebuffer.
            GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, output.f_83920_);
            GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, main.f_83920_);
            // Copies the color buffer pixel for pixel over the cached width x height, with nearest
            // filtering, so the pass result replaces main's contents.
            GlStateManager._glBlitFrameBuffer(0, 0, width, height, 0, 0, width, height,
                    GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
        }
    }
}
