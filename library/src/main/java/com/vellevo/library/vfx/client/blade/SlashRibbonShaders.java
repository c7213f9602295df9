/*
 * Loads the slash_ribbon shader program when the client fires shader registration on the mod event
 * bus, and keeps the loaded instance in a static field for renderers to read.
 */
package com.vellevo.library.vfx.client.blade;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.vellevo.library.VelleVoLibraryMod;

import java.io.IOException;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "star_fantasy_library", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class SlashRibbonShaders {
    /**
     * Stays null until the registration callback runs, and is replaced each time the event
     * delivers a newly loaded instance.
     */
    private static ShaderInstance shader;

    private SlashRibbonShaders() {
    }

    @SubscribeEvent
    public static void register(RegisterShadersEvent event) throws IOException {
        // Building the ShaderInstance reads the program from the resource provider and can throw
        // IOException, which leaves this handler.
        event.registerShader(
                new ShaderInstance(event.getResourceProvider(),
                        VelleVoLibraryMod.id("slash_ribbon"), DefaultVertexFormat.f_85820_),
                loaded -> shader = loaded
        );
    }

    /**
     * Returns null if called before shaders have been registered.
     */
    public static ShaderInstance shader() {
        return shader;
    }

}
