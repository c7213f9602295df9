/*
 * Draws a projectile's trail. It fades the trail out over the remaining lifetime, expresses each
 * trail point against the entity's partial-tick position, and passes the points with the unpacked
 * colour to the depth-tested trail renderer.
 */
package com.vellevo.library.vfx.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.vellevo.library.vfx.VelleVoStarArrowVisual;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Shared depth-tested trail renderer for Star Arrow projectiles.
 */
public final class VelleVoStarArrowTrailRenderer
{
	public static void render(final Entity entity, final VelleVoStarArrowVisual visual, final double age, final int lifetime,
		final float partialTick, final PoseStack poseStack, final MultiBufferSource buffer)
	{
		// Remaining ticks over lifetime, bounded by 0 and 1; for example, lifetime 20, age 15 and
		// partialTick 0.5 give 4.5/20 = 0.225. Math.max(1, …) keeps a zero lifetime from dividing
		// by zero.
		final float fade = Mth.m_14036_((float) ((lifetime - age - partialTick) / Math.max(1, lifetime)), 0.0F, 1.0F);
		if (fade <= 0.0F)
		{
			return;
		}
		
		final Vec3 origin = new Vec3(
			Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_()),
			Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_()),
			Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_())
		);
		final List<Vec3> trail = new ArrayList<>(visual.velleVoStarArrowTrailCount());
		for (int i = 0; i < visual.velleVoStarArrowTrailCount(); i++)
		{
			trail.add(visual.velleVoStarArrowTrailPoint(i, partialTick).m_82546_(origin));
		}
		final int color = visual.velleVoStarArrowColor();
		// The colour is read as 0xRRGGBB; 0xFF8000 gives 1.0, about 0.502 and 0.0. Alpha peaks at
		// 0.52, and the last argument is scale × 0.55 with a floor of 0.24 (scale 0.2 gives 0.24).
		VelleVoStarArrowVisualRenderer.renderWorldTrailDepthTested(
			trail,
			poseStack,
			buffer,
			((color >> 16) & 0xFF) / 255.0F,
			((color >> 8) & 0xFF) / 255.0F,
			(color & 0xFF) / 255.0F,
			0.52F * fade,
			Math.max(0.24F, visual.velleVoStarArrowVisualScale() * 0.55F)
		);
	}
	
	private VelleVoStarArrowTrailRenderer()
	{
	}
}
