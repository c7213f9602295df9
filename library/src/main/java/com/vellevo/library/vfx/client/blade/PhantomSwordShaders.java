/*
 * Registers the phantom_sword shader on the client during the mod-bus shader registration event
 * and keeps the loaded instance in a static field for renderers to read through shader().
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
public final class PhantomSwordShaders {
    /**
     * Stays null until the registration callback fires, and is replaced with the new instance
     * whenever the event fires again.
     */
    private static ShaderInstance shader;

    private PhantomSwordShaders() {
    }

    @SubscribeEvent
    public static void register(RegisterShadersEvent event) throws IOException {
        event.registerShader(new ShaderInstance(event.getResourceProvider(),
                        VelleVoLibraryMod.id("phantom_sword"),
                        DefaultVertexFormat.f_85820_),
                loaded -> shader = loaded);
    }

    public static ShaderInstance shader() {
        return shader;
    }
}
