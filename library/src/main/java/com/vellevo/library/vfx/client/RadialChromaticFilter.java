package com.vellevo.library.vfx.client;

import com.vellevo.library.VelleVoLibraryMod;

import net.minecraft.util.Mth;

/** Screen-space radial chromatic aberration post effect. */
public final class RadialChromaticFilter implements AutoCloseable {
    private final ScreenPostEffect effect =
            new ScreenPostEffect(VelleVoLibraryMod.id("radial_chromatic"));

    /**
     * @param centerX horizontal center of the effect
     * @param centerY vertical center of the effect
     * @param radius full-strength radius
     * @param feather additional ring width
     * @param strength channel separation amount, clamped to [0, 1]
     * @param opacity total effect availability, clamped to [0, 1]
     * @return true when a chromatic aberration pass was drawn
     */
    public boolean render(float partialTick, float centerX, float centerY, float radius, float feather,
                          float strength, float opacity) {
        // Non-finite input or a non-positive radius, strength or opacity draws nothing and returns
        // false. Only finite values reach the clamps, and strength or opacity above 1 is drawn as
        // 1.
        if (!Float.isFinite(centerX) || !Float.isFinite(centerY) || !Float.isFinite(radius)
                || !Float.isFinite(feather) || !Float.isFinite(strength) || !Float.isFinite(opacity)
                || radius <= 0 || strength <= 0 || opacity <= 0) {
            return false;
        }
        return effect.render(partialTick, shader -> {
            shader.m_108960_("Center").m_7971_(centerX, centerY);
            shader.m_108960_("Radius").m_5985_(radius);
            // Feather is floored at 0.0001, so a zero or negative feather still passes a positive
            // ring width.
            shader.m_108960_("Feather").m_5985_(Math.max(0.0001F, feather));
            shader.m_108960_("Strength").m_5985_(Mth.m_14036_(strength, 0.0F, 1.0F));
            shader.m_108960_("Opacity").m_5985_(Mth.m_14036_(opacity, 0.0F, 1.0F));
        });
    }

    @Override
    public void close() {
        // Releases the wrapped effect; render should not be called after this.
        effect.close();
    }
}
