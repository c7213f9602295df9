/*
 * Builds six shared render types for a rift effect and hands each out through a static accessor.
 * Five of them pair a shader supplier from FinalCurtainShaders with a texture and share the rest
 * of their state. They differ only in the shader they draw with, the texture they sample and, for
 * the wall, passing 32768 where the others pass 256. The shockwave ring uses a different vertex
 * format constant, no texture and the additive blend defined here. Shaders are supplied by method
 * reference, so each type picks up the registered shader whenever its state is applied, and a
 * fallback before that.
 */
package com.vellevo.library.vfx.client.finalcurtain;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.vellevo.library.VelleVoLibraryMod;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Extending RenderType lets the static fields below name its nested state-shard classes and
 * inherited static members directly.
 */
public final class FinalCurtainRenderTypes extends RenderType {
    /**
     * Additive blending gives output = source × source alpha + destination, so overlapping rings
     * only brighten. For example, a source of 0.5 with alpha 0.4 over a destination of 0.3 gives
     * 0.5 × 0.4 + 0.3 = 0.5. The clear step turns blending off and restores the default function
     * so that later draws are not left additive.
     */
    private static final TransparencyStateShard ADDITIVE_TRANSPARENCY = new TransparencyStateShard(
            "parallax_rift_additive_transparency",
            () -> {
                RenderSystem.enableBlend();
                RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
            },
            () -> {
                RenderSystem.disableBlend();
                RenderSystem.defaultBlendFunc();
            });

    /**
     * Sampled by the rift, bottom, wall and rim types; the orb samples ORB_TEXTURE instead.
     */
    public static final ResourceLocation PARALLAX_TEXTURE =
            VelleVoLibraryMod.id("textures/effect/parallax_abyss_v3_rgba.png");
    public static final ResourceLocation ORB_TEXTURE =
            VelleVoLibraryMod.id("textures/effect/denia_black_hole_starfield_masked.png");

    /**
     * FinalCurtainShaders::get is stored as a reference, not called here, so the shader is looked
     * up each time this state is applied. Until registration stores a program, that lookup yields
     * the fallback that get returns.
     */
    private static final RenderType PARALLAX_RIFT = m_173215_(
            "star_fantasy_library:parallax_rift",
            DefaultVertexFormat.f_85819_,
            VertexFormat.Mode.QUADS,
            256,
            false,
            true,
            CompositeState.m_110628_()
                    .m_173292_(new ShaderStateShard(FinalCurtainShaders::get))
                    .m_173290_(new TextureStateShard(PARALLAX_TEXTURE, false, false))
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110115_)
                    .m_110663_(f_110113_)
                    .m_110691_(false)
    );

    /**
     * Same state as PARALLAX_RIFT except for the supplier getBottom, which matches the uniforms
     * written by setBottomParameters.
     */
    private static final RenderType PARALLAX_RIFT_BOTTOM = m_173215_(
            "star_fantasy_library:parallax_rift_bottom",
            DefaultVertexFormat.f_85819_,
            VertexFormat.Mode.QUADS,
            256,
            false,
            true,
            CompositeState.m_110628_()
                    .m_173292_(new ShaderStateShard(FinalCurtainShaders::getBottom))
                    .m_173290_(new TextureStateShard(PARALLAX_TEXTURE, false, false))
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110115_)
                    .m_110663_(f_110113_)
                    .m_110691_(false)
    );

    /**
     * Differs from its siblings in the supplier getWall and in passing 32768 where the other
     * parallax types pass 256.
     */
    private static final RenderType PARALLAX_RIFT_WALL = m_173215_(
            "star_fantasy_library:parallax_rift_wall",
            DefaultVertexFormat.f_85819_,
            VertexFormat.Mode.QUADS,
            32768,
            false,
            true,
            CompositeState.m_110628_()
                    .m_173292_(new ShaderStateShard(FinalCurtainShaders::getWall))
                    .m_173290_(new TextureStateShard(PARALLAX_TEXTURE, false, false))
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110115_)
                    .m_110663_(f_110113_)
                    .m_110691_(false)
    );

    private static final RenderType PARALLAX_RIFT_RIM = m_173215_(
            "star_fantasy_library:parallax_rift_rim",
            DefaultVertexFormat.f_85819_,
            VertexFormat.Mode.QUADS,
            256,
            false,
            true,
            CompositeState.m_110628_()
                    .m_173292_(new ShaderStateShard(FinalCurtainShaders::getRim))
                    .m_173290_(new TextureStateShard(PARALLAX_TEXTURE, false, false))
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110115_)
                    .m_110663_(f_110113_)
                    .m_110691_(false)
    );

    /**
     * The only parallax type that samples ORB_TEXTURE. Its supplier getOrb matches the uniforms
     * written by setOrbParameters.
     */
    private static final RenderType PARALLAX_RIFT_ORB = m_173215_(
            "star_fantasy_library:parallax_rift_orb",
            DefaultVertexFormat.f_85819_,
            VertexFormat.Mode.QUADS,
            256,
            false,
            true,
            CompositeState.m_110628_()
                    .m_173292_(new ShaderStateShard(FinalCurtainShaders::getOrb))
                    .m_173290_(new TextureStateShard(ORB_TEXTURE, false, false))
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110115_)
                    .m_110663_(f_110113_)
                    .m_110691_(false)
    );

    /**
     * Unlike the parallax types, it uses the vertex format constant f_85815_ and a false sixth
     * argument. It has the shader shard f_173104_ instead of a FinalCurtainShaders supplier, no
     * texture shard, and ADDITIVE_TRANSPARENCY in place of f_110139_.
     */
    private static final RenderType SHOCKWAVE_RING = m_173215_(
            "star_fantasy_library:final_curtain_shockwave_ring",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS,
            32768,
            false,
            false,
            CompositeState.m_110628_()
                    .m_173292_(f_173104_)
                    .m_110685_(ADDITIVE_TRANSPARENCY)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110115_)
                    .m_110663_(f_110113_)
                    .m_110691_(false)
    );

    /**
     * Only forwards to the RenderType constructor; the instances handed out by this class come
     * from m_173215_.
     */
    private FinalCurtainRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }

    /**
     * Each accessor returns the one instance built when the class initializes, so every call
     * yields the same object.
     */
    public static RenderType parallaxRift() {
        return PARALLAX_RIFT;
    }

    public static RenderType parallaxRiftBottom() {
        return PARALLAX_RIFT_BOTTOM;
    }

    public static RenderType parallaxRiftWall() {
        return PARALLAX_RIFT_WALL;
    }

    public static RenderType parallaxRiftRim() {
        return PARALLAX_RIFT_RIM;
    }

    public static RenderType parallaxRiftOrb() {
        return PARALLAX_RIFT_ORB;
    }

    public static RenderType shockwaveRing() {
        return SHOCKWAVE_RING;
    }
}
