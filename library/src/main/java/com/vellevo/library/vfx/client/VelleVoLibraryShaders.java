/*
 * Registers one custom shader program when the client's shader registration event fires, and keeps
 * the loaded instance in a static field. Callers read it through the getter, which returns a
 * GameRenderer shader instead while nothing has been stored yet.
 */
package com.vellevo.library.vfx.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.vellevo.library.VelleVoLibraryMod;

import java.io.IOException;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registers shader programs owned by Star Fantasy Library.
 */
@Mod.EventBusSubscriber(modid = "star_fantasy_library", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class VelleVoLibraryShaders
{
	/**
	 * Null until the callback passed to registerShader runs; each time that callback runs it
	 * replaces the stored instance.
	 */
	private static ShaderInstance lightBeaconBeam;
	
	private VelleVoLibraryShaders()
	{
	}
	
	@SubscribeEvent
	public static void registerShaders(final RegisterShadersEvent event) throws IOException
	{
		// Building the ShaderInstance reads the program through the event's resource provider; an
		// IOException from that propagates out of the handler.
		event.registerShader(
			new ShaderInstance(event.getResourceProvider(), VelleVoLibraryMod.id("rendertype_light_beacon_beam"), DefaultVertexFormat.f_85820_),
			shader -> lightBeaconBeam = shader
		);
	}
	
	public static ShaderInstance getLightBeaconBeam()
	{
		// Before registration has stored a shader, callers get the GameRenderer fallback rather
		// than null.
		return lightBeaconBeam != null ? lightBeaconBeam : GameRenderer.m_172685_();
	}
}
