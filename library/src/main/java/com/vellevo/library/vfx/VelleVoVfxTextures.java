/*
 * Holds the texture location for the high-rank star particle, built with VelleVoLibraryMod.id.
 */
package com.vellevo.library.vfx;

import com.vellevo.library.VelleVoLibraryMod;

import net.minecraft.resources.ResourceLocation;

public final class VelleVoVfxTextures {
    public static final ResourceLocation HIGH_RANK_STAR = VelleVoLibraryMod.id("textures/particle/high_rank_star.png");

    private VelleVoVfxTextures() {
    }
}
