/*
 * Defines two texture-keyed RenderTypes for the sword effects. Both draw textured, full-colour
 * geometry with additive blending and custom shaders. Extending RenderType gives access to its
 * protected factory and state shards, and the private constructor only satisfies the superclass.
 * The slash ribbon type takes quads and the phantom mesh type takes triangles, matching the vertex
 * order each renderer emits.
 */
package com.vellevo.library.vfx.client.blade;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/** Additive geometry RenderTypes that retain full color and alpha. */
public final class SwordEffectRenderTypes extends RenderType {
    private static final RenderStateShard.TransparencyStateShard PHANTOM_SWORD_TRANSPARENCY =
            new RenderStateShard.TransparencyStateShard(
                    "star_fantasy_library_sword_additive_transparency",
                    () -> {
                        RenderSystem.enableBlend();
                        // Colour is added to what is already drawn, scaled by source alpha, and
                        // the alpha channel is overwritten with the source alpha; clearing turns
                        // blending off and restores the default function.
                        RenderSystem.blendFuncSeparate(
                                GlStateManager.SourceFactor.SRC_ALPHA,
                                GlStateManager.DestFactor.ONE,
                                GlStateManager.SourceFactor.ONE,
                                GlStateManager.DestFactor.ZERO);
                    },
                    () -> {
                        RenderSystem.disableBlend();
                        RenderSystem.defaultBlendFunc();
                    });

    /**
     * Wrapped so each texture builds its RenderType once and later calls reuse it. Both renderers
     * emit position, colour, UV and packed light per vertex, so the format must accept those in
     * that order. It uses a buffer size of 16384, turns off crumbling and upload sorting, and
     * blurs the texture without mipmaps. It also sets one state shard that the phantom mesh type
     * leaves at its default.
     */
    private static final Function<ResourceLocation, RenderType> SLASH_RIBBON =
            Util.m_143827_(texture -> m_173215_(
                    "star_fantasy_library:slash_ribbon",
                    DefaultVertexFormat.f_85820_,
                    VertexFormat.Mode.QUADS,
                    16384,
                    false,
                    false,
                    RenderType.CompositeState.m_110628_()
                            .m_173292_(new RenderStateShard.ShaderStateShard(SlashRibbonShaders::shader))
                            .m_173290_(new RenderStateShard.TextureStateShard(texture, true, false))
                            .m_110685_(PHANTOM_SWORD_TRANSPARENCY)
                            .m_110661_(f_110110_)
                            .m_110663_(f_110113_)
                            .m_110687_(f_110115_)
                            .m_110691_(false)));
    /**
     * Uses the same additive setup in triangle mode, since the phantom sword renderer emits three
     * vertices per triangle.
     */
    private static final Function<ResourceLocation, RenderType> PHANTOM_SWORD_MESH =
            Util.m_143827_(texture -> m_173215_(
                    "star_fantasy_library:phantom_sword_mesh",
                    DefaultVertexFormat.f_85820_,
                    VertexFormat.Mode.TRIANGLES,
                    16384,
                    false,
                    false,
                    RenderType.CompositeState.m_110628_()
                            .m_173292_(new RenderStateShard.ShaderStateShard(PhantomSwordShaders::shader))
                            .m_173290_(new RenderStateShard.TextureStateShard(texture, true, false))
                            .m_110685_(PHANTOM_SWORD_TRANSPARENCY)
                            .m_110663_(f_110113_)
                            .m_110687_(f_110115_)
                            .m_110691_(false)));

    public static RenderType phantomSwordMesh(ResourceLocation texture) {
        return PHANTOM_SWORD_MESH.apply(texture);
    }

    private SwordEffectRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode,
                                   int bufferSize, boolean affectsCrumbling, boolean sortOnUpload,
                                   Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }

    public static RenderType slashRibbon(ResourceLocation texture) {
        return SLASH_RIBBON.apply(texture);
    }
}
