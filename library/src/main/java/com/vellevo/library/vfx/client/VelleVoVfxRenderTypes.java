/*
 * Builds the RenderTypes used by the library's effects: one untextured position/color type shared
 * by all callers, plus five texture-keyed families of quad types. Each family is a function, made
 * through Util.m_143827_, that maps a texture location to a RenderType; the public static methods
 * just apply the matching function. The families differ only in shader, in one m_110663_ shard, in
 * the extra m_110675_ shard on two light types, and in the registered name. Extending RenderType
 * gives unqualified access to the inherited m_173215_ factory and the shard fields used below.
 */
package com.vellevo.library.vfx.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class VelleVoVfxRenderTypes extends RenderType {
    /**
     * Unlike the textured types, it uses format f_85815_ and shader f_173104_, passes 256 * 16 =
     * 4096 where they pass 256, and passes false for the first flag. It also has no texture shard
     * and no m_110677_ shard.
     */
    private static final RenderType TRANSLUCENT_POSITION_COLOR = m_173215_(
            "star_fantasy_library:vfx_translucent_position_color",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS,
            256 * 16,
            false,
            true,
            CompositeState.m_110628_()
                    .m_173292_(f_173104_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110115_)
                    .m_110663_(f_110113_)
                    .m_110691_(false));

    /**
     * Uses shader f_173068_ with m_110663_ set to f_110111_; the depth variant below changes only
     * that shard and the name.
     */
    private static final Function<ResourceLocation, RenderType> PARTICLE = Util.m_143827_(texture -> {
        TextureStateShard state = new TextureStateShard(texture, false, false);
        RenderType.CompositeState composite = RenderType.CompositeState.m_110628_()
                .m_173290_(state)
                .m_173292_(f_173068_)
                .m_110685_(f_110139_)
                .m_110661_(f_110110_)
                .m_110677_(f_110154_)
                .m_110687_(f_110115_)
                .m_110663_(f_110111_)
                .m_110691_(false);
        // All five textured families pass format f_85820_, 256, and true for both flags; only the
        // name and the composite state vary.
        return m_173215_(
                "star_fantasy_library:vfx_particle",
                DefaultVertexFormat.f_85820_,
                VertexFormat.Mode.QUADS,
                256,
                true,
                true,
                composite);
    });
    /**
     * Same shards as PARTICLE except m_110663_(f_110113_), the value TRANSLUCENT_POSITION_COLOR
     * also uses.
     */
    private static final Function<ResourceLocation, RenderType> DEPTH_PARTICLE = Util.m_143827_(texture -> {
        TextureStateShard state = new TextureStateShard(texture, false, false);
        RenderType.CompositeState composite = RenderType.CompositeState.m_110628_()
                .m_173290_(state)
                .m_173292_(f_173068_)
                .m_110685_(f_110139_)
                .m_110661_(f_110110_)
                .m_110677_(f_110154_)
                .m_110687_(f_110115_)
                .m_110663_(f_110113_)
                .m_110691_(false);
        return m_173215_(
                "star_fantasy_library:vfx_particle_depth",
                DefaultVertexFormat.f_85820_,
                VertexFormat.Mode.QUADS,
                256,
                true,
                true,
                composite);
    });

    /**
     * Replaces the shader with VelleVoLibraryShaders::getLightBeaconBeam, passed as a supplier so
     * the shard reads the shader through that method rather than holding one. It also adds
     * m_110675_(f_110126_), which no non-light type sets.
     */
    private static final Function<ResourceLocation, RenderType> LIGHT_PARTICLE = Util.m_143827_(texture -> {
        TextureStateShard state = new TextureStateShard(texture, false, false);
        RenderType.CompositeState composite = RenderType.CompositeState.m_110628_()
                .m_173290_(state)
                .m_173292_(new RenderStateShard.ShaderStateShard(VelleVoLibraryShaders::getLightBeaconBeam))
                .m_110685_(f_110139_)
                .m_110661_(f_110110_)
                .m_110677_(f_110154_)
                .m_110675_(f_110126_)
                .m_110687_(f_110115_)
                .m_110663_(f_110111_)
                .m_110691_(false);
        return m_173215_(
                "star_fantasy_library:vfx_light_particle",
                DefaultVertexFormat.f_85820_,
                VertexFormat.Mode.QUADS,
                256,
                true,
                true,
                composite);
    });

    /**
     * LIGHT_PARTICLE with m_110663_ switched to f_110113_, mirroring how DEPTH_PARTICLE relates to
     * PARTICLE.
     */
    private static final Function<ResourceLocation, RenderType> DEPTH_LIGHT_PARTICLE = Util.m_143827_(texture -> {
        TextureStateShard state = new TextureStateShard(texture, false, false);
        RenderType.CompositeState composite = RenderType.CompositeState.m_110628_()
                .m_173290_(state)
                .m_173292_(new RenderStateShard.ShaderStateShard(VelleVoLibraryShaders::getLightBeaconBeam))
                .m_110685_(f_110139_)
                .m_110661_(f_110110_)
                .m_110677_(f_110154_)
                .m_110675_(f_110126_)
                .m_110687_(f_110115_)
                .m_110663_(f_110113_)
                .m_110691_(false);
        return m_173215_(
                "star_fantasy_library:vfx_light_particle_depth",
                DefaultVertexFormat.f_85820_,
                VertexFormat.Mode.QUADS,
                256,
                true,
                true,
                composite);
    });
    /**
     * Matches DEPTH_LIGHT_PARTICLE except that it omits m_110675_ and registers under the name
     * vfx_sorted_trail, so the two functions give distinct RenderTypes even for the same texture.
     */
    private static final Function<ResourceLocation, RenderType> SORTED_DEPTH_LIGHT_PARTICLE = Util.m_143827_(
            texture -> m_173215_(
                    "star_fantasy_library:vfx_sorted_trail",
                    DefaultVertexFormat.f_85820_,
                    VertexFormat.Mode.QUADS,
                    256,
                    true,
                    true,
                    RenderType.CompositeState.m_110628_()
                            .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                            .m_173292_(new RenderStateShard.ShaderStateShard(
                                    VelleVoLibraryShaders::getLightBeaconBeam))
                            .m_110685_(f_110139_)
                            .m_110661_(f_110110_)
                            .m_110677_(f_110154_)
                            .m_110687_(f_110115_)
                            .m_110663_(f_110113_)
                            .m_110691_(false)));

    /**
     * The result depends only on the texture passed in and this family's fixed shard set.
     */
    public static RenderType sortedDepthLightParticle(ResourceLocation texture) {
        return SORTED_DEPTH_LIGHT_PARTICLE.apply(texture);
    }

    private VelleVoVfxRenderTypes(
            String name,
            VertexFormat format,
            VertexFormat.Mode mode,
            int buffer,
            boolean crumbling,
            boolean sort,
            Runnable setup,
            Runnable finish) {
        super(name, format, mode, buffer, crumbling, sort, setup, finish);
    }

    public static RenderType particle(ResourceLocation texture) {
        return PARTICLE.apply(texture);
    }

    public static RenderType lightParticle(ResourceLocation texture) {
        return LIGHT_PARTICLE.apply(texture);
    }

    /**
     * depthParticle and depthLightParticle return the f_110113_ variants, while particle and
     * lightParticle return the f_110111_ ones.
     */
    public static RenderType depthParticle(ResourceLocation texture) {
        return DEPTH_PARTICLE.apply(texture);
    }

    public static RenderType depthLightParticle(ResourceLocation texture) {
        return DEPTH_LIGHT_PARTICLE.apply(texture);
    }

    /** Untextured translucent position/color quads, sorted on upload. */
    public static RenderType translucentPositionColor() {
        return TRANSLUCENT_POSITION_COLOR;
    }
}
