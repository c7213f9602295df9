/*
 * Loads six sky shader programs when the client fires its shader registration event and keeps each
 * one in a static field for its getter. Each registration pairs a new ShaderInstance, built from
 * the event's resource provider and an id under the library namespace, with a callback that stores
 * it. The fields are written only from those callbacks. An IOException from any constructor
 * propagates and leaves that shader and every later one in the sequence unregistered, so its
 * getter keeps returning null.
 */
package com.vellevo.library.sky.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.vellevo.library.VelleVoLibraryMod;

import java.io.IOException;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraftforge.client.event.RegisterShadersEvent;

/**
 * Sky dome shaders, one per drawn sky mode. Each is null until the shader event has loaded it.
 */
public final class VelleVoSkyShaders {
    private static ShaderInstance hope;
    private static ShaderInstance defaultSky;
    private static ShaderInstance aurora;
    private static ShaderInstance bloodMoon;
    private static ShaderInstance tripleMoon;
    private static ShaderInstance starfield;

    private VelleVoSkyShaders() {
    }

    /**
     * Ids such as sky_hope name shader definitions under the library's namespace; the order here
     * fixes which shaders are attempted before a failure.
     */
    public static void register(RegisterShadersEvent event) throws IOException {
        // The callback runs once the event accepts the shader; the event fires again on resource
        // reloads, and the field is then overwritten with the new instance.
        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                VelleVoLibraryMod.id("sky_hope"),
                DefaultVertexFormat.f_85814_
        ), shader -> hope = shader);
        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                VelleVoLibraryMod.id("sky_default"),
                DefaultVertexFormat.f_85814_
        ), shader -> defaultSky = shader);
        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                VelleVoLibraryMod.id("sky_aurora"),
                DefaultVertexFormat.f_85814_
        ), shader -> aurora = shader);
        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                VelleVoLibraryMod.id("sky_blood_moon"),
                DefaultVertexFormat.f_85814_
        ), shader -> bloodMoon = shader);
        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                VelleVoLibraryMod.id("sky_triple_moon"),
                DefaultVertexFormat.f_85814_
        ), shader -> tripleMoon = shader);
        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                VelleVoLibraryMod.id("sky_starfield"),
                DefaultVertexFormat.f_85814_
        ), shader -> starfield = shader);
    }

    /**
     * Returns whatever the last registration stored, or null before the first one; callers must
     * check.
     */
    public static ShaderInstance hopeShader() {
        return hope;
    }

    public static ShaderInstance defaultShader() {
        return defaultSky;
    }

    public static ShaderInstance auroraShader() {
        return aurora;
    }

    public static ShaderInstance bloodMoonShader() {
        return bloodMoon;
    }

    public static ShaderInstance tripleMoonShader() {
        return tripleMoon;
    }

    public static ShaderInstance starfieldShader() {
        return starfield;
    }
}
