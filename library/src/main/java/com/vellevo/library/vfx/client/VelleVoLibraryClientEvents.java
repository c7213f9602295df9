/*
 * Registers client content on the mod event bus. It binds each library entity type to its renderer
 * and each particle type to a sprite-set provider, and registers the FinalCurtain and sky shaders.
 * It also adds a reload listener that resets sky rendering and transient VFX state. Each handler
 * only passes references to Forge's registration events; the renderers, providers and shaders are
 * created when Forge invokes the registered constructors and register methods.
 */
package com.vellevo.library.vfx.client;

import com.vellevo.library.registry.VelleVoLibraryEntityRegistry;
import com.vellevo.library.registry.VelleVoLibraryParticleRegistry;
import com.vellevo.library.sky.client.VelleVoSkyRenderer;
import com.vellevo.library.sky.client.VelleVoSkyShaders;
import com.vellevo.library.vfx.client.finalcurtain.FinalCurtainShaders;

import java.io.IOException;

import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
        modid = "star_fantasy_library",
        bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public final class VelleVoLibraryClientEvents {
    private VelleVoLibraryClientEvents() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each entity type is looked up through its registry object's get, so these types must
        // already be registered when this event fires.
        event.registerEntityRenderer(
                VelleVoLibraryEntityRegistry.SLAM_SHOCKWAVE_RING.get(),
                SlamShockwaveRingRenderer::new);
        event.registerEntityRenderer(
                VelleVoLibraryEntityRegistry.GROUND_RECTANGLE_WARNING.get(),
                GroundRectangleWarningRenderer::new);
        event.registerEntityRenderer(
                VelleVoLibraryEntityRegistry.GROUND_SECTOR_WARNING.get(),
                GroundSectorWarningRenderer::new);
        event.registerEntityRenderer(
                VelleVoLibraryEntityRegistry.GROUND_SECTOR_BATCH_WARNING.get(),
                GroundSectorBatchWarningRenderer::new);
        // The fire and void meteor types share VisualMeteorRenderer; any difference between them
        // has to come from the entity itself.
        event.registerEntityRenderer(
                VelleVoLibraryEntityRegistry.FIRE_METEOR.get(),
                VisualMeteorRenderer::new);
        event.registerEntityRenderer(
                VelleVoLibraryEntityRegistry.VOID_METEOR.get(),
                VisualMeteorRenderer::new);
        event.registerEntityRenderer(
                VelleVoLibraryEntityRegistry.FINAL_EXPLOSION.get(),
                FinalExplosionRenderer::new);
    }

    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        // Each provider constructor receives the sprite set for its particle type; the decorated
        // ground circle uses a second provider nested in GroundWarningCircleParticle.
        event.registerSpriteSet(
                VelleVoLibraryParticleRegistry.ATTACK_WARNING_RING.get(),
                AttackWarningRingParticle.Provider::new);
        event.registerSpriteSet(
                VelleVoLibraryParticleRegistry.GROUND_WARNING_CIRCLE.get(),
                GroundWarningCircleParticle.Provider::new);
        // Plain and decorated ground circles share one particle class, so its clearAll covers both
        // when transient state is reset.
        event.registerSpriteSet(
                VelleVoLibraryParticleRegistry.DECORATED_GROUND_WARNING_CIRCLE.get(),
                GroundWarningCircleParticle.DecoratedProvider::new);
        event.registerSpriteSet(
                VelleVoLibraryParticleRegistry.GROUND_WARNING_ANNULUS.get(),
                GroundWarningAnnulusParticle.Provider::new);
        event.registerSpriteSet(
                VelleVoLibraryParticleRegistry.GUARD_CLASH.get(),
                GuardClashParticle.Provider::new);
        event.registerSpriteSet(
                VelleVoLibraryParticleRegistry.ROAR_WAVE.get(),
                RoarWaveParticle.Provider::new);
        event.registerSpriteSet(
                VelleVoLibraryParticleRegistry.SWORD_EXPLOSION.get(),
                SwordExplosionParticle.Provider::new);
    }

    @SubscribeEvent
    public static void registerShaders(RegisterShadersEvent event) throws IOException {
        // An IOException from either register call leaves this handler; since FinalCurtain
        // registers first, a failure there skips the sky shaders.
        FinalCurtainShaders.register(event);
        VelleVoSkyShaders.register(event);
    }

    @SubscribeEvent
    public static void registerClientReloadListeners(RegisterClientReloadListenersEvent event) {
        // On every resource reload the sky renderer is cleared and the same transient reset used
        // on level unload, login and logout runs, so no warnings, shakes or deferred renders
        // survive into the reloaded resources.
        event.registerReloadListener((ResourceManagerReloadListener) manager -> {
            VelleVoSkyRenderer.clear();
            VelleVoLibraryClientForgeEvents.clearTransientState();
        });
    }
}
