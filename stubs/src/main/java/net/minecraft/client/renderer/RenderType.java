// Stand-in for Minecraft's RenderType (net.minecraft.client.renderer), written for this project's calls.
// A RenderType keeps its name, format and mode; drawing ends its builder and records the draw between setup and clear.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    private static final Map<ResourceLocation, RenderType> ENTITY_TRANSLUCENT = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, RenderType> ENTITY_TRANSLUCENT_EMISSIVE = new ConcurrentHashMap<>();
    private static RenderType lines;

    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final boolean affectsCrumbling;
    private final boolean sortOnUpload;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                      boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.affectsCrumbling = affectsCrumbling;
        this.sortOnUpload = sortOnUpload;
    }

    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                       boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        return ENTITY_TRANSLUCENT.computeIfAbsent(texture, t -> m_173215_("entity_translucent", DefaultVertexFormat.NEW_ENTITY,
                VertexFormat.Mode.QUADS, 256, true, true, CompositeState.m_110628_()
                        .m_173292_(ENTITY_TRANSLUCENT_SHADER).m_173290_(new TextureStateShard(t, false, false))
                        .m_110685_(f_110139_).m_110661_(f_110110_).m_110671_(LIGHTMAP).m_110677_(f_110154_)
                        .m_110691_(true)));
    }

    public static RenderType m_234338_(ResourceLocation texture) {
        return ENTITY_TRANSLUCENT_EMISSIVE.computeIfAbsent(texture, t -> m_173215_("entity_translucent_emissive",
                DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 256, true, true, CompositeState.m_110628_()
                        .m_173292_(ENTITY_TRANSLUCENT_EMISSIVE_SHADER).m_173290_(new TextureStateShard(t, false, false))
                        .m_110685_(f_110139_).m_110661_(f_110110_).m_110687_(f_110115_).m_110677_(f_110154_)
                        .m_110691_(false)));
    }

    /**
     * The u and v arguments are ignored in this stub, so the texture never scrolls. Minecraft's
     * energy swirl type adds a texturing state that offsets the texture by them.
     */
    public static RenderType m_110436_(ResourceLocation texture, float u, float v) {
        return m_173215_("energy_swirl", DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 256, false, true,
                CompositeState.m_110628_().m_173292_(ENERGY_SWIRL_SHADER)
                        .m_173290_(new TextureStateShard(texture, false, false))
                        .m_110685_(ADDITIVE_TRANSPARENCY).m_110661_(f_110110_).m_110671_(LIGHTMAP).m_110677_(f_110154_)
                        .m_110691_(false));
    }

    public static synchronized RenderType m_110504_() {
        if (lines == null) {
            // Minecraft's lines type also carries a line-width state and a layering state. This
            // stub's CompositeState has no slot for either, so lines drawn here get neither.
            lines = m_173215_("lines", DefaultVertexFormat.POSITION_COLOR_NORMAL, VertexFormat.Mode.LINES, 256, false, false,
                    CompositeState.m_110628_().m_173292_(LINES_SHADER).m_110685_(f_110139_).m_110687_(COLOR_DEPTH_WRITE)
                            .m_110661_(f_110110_).m_110691_(false));
        }
        return lines;
    }

    public VertexFormat m_110508_() { return format; }
    public VertexFormat.Mode m_173186_() { return mode; }
    public int m_110507_() { return bufferSize; }
    public boolean m_110405_() { return affectsCrumbling; }
    public boolean sortOnUpload() { return sortOnUpload; }

    /** The composite state, for RenderTypes made by {@code m_173215_}; null otherwise. */
    public CompositeState state() { return null; }

    /** Ends the builder and records the draw between this type's setup and clear state. */
    public void draw(BufferBuilder builder) {
        if (!builder.m_85732_()) {
            return;
        }
        // In this stub sortOnUpload is stored but never read, so quads are never sorted before
        // upload. Minecraft's end step sets the builder's quad sorting first when that flag is
        // true.
        BufferBuilder.RenderedBuffer rendered = builder.m_231175_();
        if (rendered.m_231200_()) {
            rendered.m_231201_();
            return;
        }
        m_110185_();
        String previous = RenderSystem.currentRenderType();
        RenderSystem.setCurrentRenderType(f_110133_);
        try {
            BufferUploader.m_231202_(rendered);
        } finally {
            RenderSystem.setCurrentRenderType(previous);
            m_110188_();
        }
    }

    static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                    () -> state.shards.forEach(RenderStateShard::m_110185_),
                    () -> state.shards.forEach(RenderStateShard::m_110188_));
            this.state = state;
        }

        @Override
        public CompositeState state() { return state; }

        @Override
        public String toString() {
            return "RenderType[" + f_110133_ + ":" + state + "]";
        }
    }

    public static final class CompositeState {
        public final EmptyTextureStateShard textureState;
        public final ShaderStateShard shaderState;
        public final TransparencyStateShard transparencyState;
        public final DepthTestStateShard depthTestState;
        public final CullStateShard cullState;
        public final LightmapStateShard lightmapState;
        public final OverlayStateShard overlayState;
        public final OutputStateShard outputState;
        public final WriteMaskStateShard writeMaskState;
        public final boolean outline;
        final List<RenderStateShard> shards;

        CompositeState(CompositeStateBuilder b, boolean outline) {
            this.textureState = b.textureState;
            this.shaderState = b.shaderState;
            this.transparencyState = b.transparencyState;
            this.depthTestState = b.depthTestState;
            this.cullState = b.cullState;
            this.lightmapState = b.lightmapState;
            this.overlayState = b.overlayState;
            this.outputState = b.outputState;
            this.writeMaskState = b.writeMaskState;
            this.outline = outline;
            // Minecraft's composite state also holds layering, texturing and line shards in this
            // list. This stub keeps only these nine, so those other states never run on setup or
            // clear.
            this.shards = new ArrayList<>(List.of(textureState, shaderState, transparencyState, depthTestState,
                    cullState, lightmapState, overlayState, outputState, writeMaskState));
        }

        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        public List<RenderStateShard> shards() { return List.copyOf(shards); }

        @Override
        public String toString() {
            return "CompositeState" + shards;
        }

        public static final class CompositeStateBuilder {
            private EmptyTextureStateShard textureState = new EmptyTextureStateShard();
            private ShaderStateShard shaderState = new ShaderStateShard();
            private TransparencyStateShard transparencyState = NO_TRANSPARENCY;
            private DepthTestStateShard depthTestState = f_110113_;
            private CullStateShard cullState = CULL;
            private LightmapStateShard lightmapState = NO_LIGHTMAP;
            private OverlayStateShard overlayState = NO_OVERLAY;
            private OutputStateShard outputState = MAIN_TARGET;
            private WriteMaskStateShard writeMaskState = COLOR_DEPTH_WRITE;

            CompositeStateBuilder() {
            }

            public CompositeStateBuilder m_173290_(EmptyTextureStateShard state) { textureState = state; return this; }
            public CompositeStateBuilder m_173292_(ShaderStateShard state) { shaderState = state; return this; }
            public CompositeStateBuilder m_110685_(TransparencyStateShard state) { transparencyState = state; return this; }
            public CompositeStateBuilder m_110663_(DepthTestStateShard state) { depthTestState = state; return this; }
            public CompositeStateBuilder m_110661_(CullStateShard state) { cullState = state; return this; }
            public CompositeStateBuilder m_110671_(LightmapStateShard state) { lightmapState = state; return this; }
            public CompositeStateBuilder m_110677_(OverlayStateShard state) { overlayState = state; return this; }
            public CompositeStateBuilder m_110675_(OutputStateShard state) { outputState = state; return this; }
            public CompositeStateBuilder m_110687_(WriteMaskStateShard state) { writeMaskState = state; return this; }

            public CompositeState m_110691_(boolean outline) {
                return new CompositeState(this, outline);
            }
        }
    }
}
