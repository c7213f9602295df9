package com.vellevo.library.vfx.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.ModList;

/**
 * Optional shader integration helpers that avoid hard-linking to Iris/Oculus.
 *
 * <p>All lookups go through reflection, so this class works whether or not Iris/Oculus or
 * OptiFine is installed.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class VelleVoShaderCompat
{
	/**
	 * Tri-state cache: -1 means not yet checked, 1 means Iris or Oculus found, 2 means neither
	 * found.
	 */
	private static int irisOrOculusLoaded = -1;
	private static boolean triedIrisShadowCheck;
	private static BooleanSupplier irisShadowCheck;
	
	private VelleVoShaderCompat()
	{
	}
	
	/**
	 * @return true when Iris or Oculus is installed.
	 */
	public static boolean isIrisOrOculusLoaded()
	{
		if (irisOrOculusLoaded == -1)
		{
			// Mod ids are checked first; the class probe below also counts installs that register
			// under some other mod id.
			irisOrOculusLoaded = ModList.get().isLoaded("oculus") || ModList.get().isLoaded("iris") ? 1 : 2;
			if (irisOrOculusLoaded != 1)
			{
				try
				{
					// Catching Throwable here also covers linkage errors from a partly present
					// API, not just ClassNotFoundException.
					Class.forName("net.irisshaders.iris.api.v0.IrisApi");
					irisOrOculusLoaded = 1;
				}
				catch (final Throwable ignored)
				{
				}
			}
		}
		return irisOrOculusLoaded == 1;
	}
	
	/**
	 * @return true when the user currently has a shaderpack enabled through Iris/Oculus.
	 */
	public static boolean usingShaderPack()
	{
		// Without Iris or Oculus there is no API to query, so the reflective lookup is skipped on
		// every call.
		if (!isIrisOrOculusLoaded())
		{
			return false;
		}
		
		try
		{
			final Class<?> apiClass = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
			final Object instance = apiClass.getMethod("getInstance").invoke(null);
			// Boolean.TRUE.equals also treats a null or non-Boolean result as false.
			return Boolean.TRUE.equals(apiClass.getMethod("isShaderPackInUse").invoke(instance));
		}
		catch (final Throwable ignored)
		{
			return false;
		}
	}
	
	/**
	 * Shadow-pass detection that goes beyond {@code IrisApi.isRenderingShadowPass()} alone.
	 *
	 * <p>We check, in order:</p>
	 * <ol>
	 *   <li>The public {@code IrisApi.isRenderingShadowPass()}.</li>
	 *   <li>The internal {@code ShadowRenderingState} (both {@code net.coderbot} and
	 *       {@code net.irisshaders} package spellings are covered).</li>
	 *   <li>The internal Iris {@code ShadowRenderer.ACTIVE} flag.</li>
	 *   <li>A render-state heuristic used by compatibility callers.</li>
	 *   <li>The OptiFine {@code Shaders.shadowPass} static field.</li>
	 * </ol>
	 *
	 * @return true while a shaderpack is currently rendering its shadow pass.
	 */
	public static boolean isRenderingShaderShadowPass()
	{
		// Public IrisApi flag.
		try
		{
			final Class<?> apiClass = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
			final Object instance = apiClass.getMethod("getInstance").invoke(null);
			final Boolean active = (Boolean) apiClass.getMethod("isRenderingShadowPass").invoke(instance);
			if (Boolean.TRUE.equals(active))
			{
				return true;
			}
		}
		catch (final Throwable ignored)
		{
		}
		
		// Internal ShadowRenderingState / ShadowRenderer (coderbot and irisshaders package variants).
		final BooleanSupplier shadowCheck = resolveIrisShadowCheck();
		// Only reached after the public API said no or could not be called; a null supplier means
		// neither internal layout was found.
		if (shadowCheck != null && shadowCheck.getAsBoolean())
		{
			return true;
		}
		
		// Render-state heuristic.
		// With Iris/Oculus present, no screen open and a projection matrix whose m33 is large
		// (as in an orthographic projection), assume the shadow pass is being rendered.
		if (isIrisOrOculusLoaded() && Minecraft.m_91087_().f_91080_ == null
			&& Math.abs(RenderSystem.getProjectionMatrix().m33()) > 0.5F)
		{
			return true;
		}
		
		// OptiFine compat.
		try
		{
			final Class<?> shadersClass = Class.forName("net.optifine.shaders.Shaders");
			// getBoolean(null) reads a static field; any missing class or field lands in the catch
			// and counts as false.
			final boolean active = shadersClass.getField("shadowPass").getBoolean(null);
			if (active)
			{
				return true;
			}
		}
		catch (final Throwable ignored)
		{
		}
		
		return false;
	}
	
	/**
	 * Resolves a cached accessor for Iris's internal shadow-pass flag, probing both
	 * the {@code net.coderbot} and {@code net.irisshaders} package layouts.
	 */
	private static BooleanSupplier resolveIrisShadowCheck()
	{
		if (triedIrisShadowCheck)
		{
			return irisShadowCheck;
		}
		
		// Set before probing so a failed lookup is cached as null and not retried on every frame.
		triedIrisShadowCheck = true;
		
		// Prefer ShadowRenderingState.areShadowsCurrentlyBeingRendered().
		for (final String className : new String[]{
			"net.coderbot.iris.shadows.ShadowRenderingState",
			"net.irisshaders.iris.shadows.ShadowRenderingState"
		})
		{
			try
			{
				final Method method = Class.forName(className).getMethod("areShadowsCurrentlyBeingRendered");
				// The Method is resolved once; a failure while invoking it later reports false
				// instead of throwing into the render loop.
				irisShadowCheck = () -> {
					try
					{
						return Boolean.TRUE.equals(method.invoke(null));
					}
					catch (final Throwable ignored)
					{
						return false;
					}
				};
				return irisShadowCheck;
			}
			catch (final Throwable ignored)
			{
			}
		}
		
		// Fallback: the ShadowRenderer.ACTIVE flag.
		for (final String className : new String[]{
			"net.coderbot.iris.pipeline.ShadowRenderer",
			"net.irisshaders.iris.pipeline.ShadowRenderer"
		})
		{
			try
			{
				final Field field = Class.forName(className).getField("ACTIVE");
				irisShadowCheck = () -> {
					try
					{
						return field.getBoolean(null);
					}
					catch (final Throwable ignored)
					{
						return false;
					}
				};
				return irisShadowCheck;
			}
			catch (final Throwable ignored)
			{
			}
		}
		
		irisShadowCheck = null;
		return null;
	}
}
