// Stand-in for Minecraft's RenderStateShard (net.minecraft.client.renderer), written for this project's calls.
// A shard keeps its name and runs its setup/clear state around a recorded draw.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected final String f_110133_;
    private final Runnable setupState;
    private final Runnable clearState;

    protected static final TransparencyStateShard NO_TRANSPARENCY = new TransparencyStateShard("no_transparency",
            RenderSystem::disableBlend, () -> { });
    protected static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency",
            () -> {
                RenderSystem.enableBlend();
                RenderSystem.blendFuncSeparate(770, 771, 1, 771);
            },
            () -> {
                RenderSystem.disableBlend();
                RenderSystem.defaultBlendFunc();
            });
    protected static final TransparencyStateShard ADDITIVE_TRANSPARENCY = new TransparencyStateShard("additive_transparency",
            () -> {
                RenderSystem.enableBlend();
                RenderSystem.blendFunc(1, 1);
            },
            () -> {
                RenderSystem.disableBlend();
                RenderSystem.defaultBlendFunc();
            });
    protected static final ShaderStateShard f_173104_ = new ShaderStateShard(() -> GameRenderer.coreShader("position_color"));
    protected static final ShaderStateShard f_173068_ = new ShaderStateShard(() -> GameRenderer.coreShader("particle"));
    protected static final ShaderStateShard ENTITY_TRANSLUCENT_SHADER = new ShaderStateShard(() -> GameRenderer.coreShader("rendertype_entity_translucent"));
    protected static final ShaderStateShard ENTITY_TRANSLUCENT_EMISSIVE_SHADER = new ShaderStateShard(() -> GameRenderer.coreShader("rendertype_entity_translucent_emissive"));
    protected static final ShaderStateShard ENERGY_SWIRL_SHADER = new ShaderStateShard(() -> GameRenderer.coreShader("rendertype_energy_swirl"));
    protected static final ShaderStateShard LINES_SHADER = new ShaderStateShard(() -> GameRenderer.coreShader("rendertype_lines"));
    protected static final DepthTestStateShard f_110111_ = new DepthTestStateShard("always", 519);
    protected static final DepthTestStateShard f_110113_ = new DepthTestStateShard("<=", 515);
    protected static final CullStateShard CULL = new CullStateShard(true);
    protected static final CullStateShard f_110110_ = new CullStateShard(false);
    /**
     * Lightmap shards run nothing on setup or clear in this stub. In Minecraft, an enabled
     * lightmap shard turns the light layer on at setup and off at clear.
     */
    protected static final LightmapStateShard LIGHTMAP = new LightmapStateShard(true);
    protected static final LightmapStateShard NO_LIGHTMAP = new LightmapStateShard(false);
    /**
     * Overlay shards also run nothing in this stub. Minecraft's enabled overlay shard sets up the
     * overlay colour at setup and tears it down at clear.
     */
    protected static final OverlayStateShard f_110154_ = new OverlayStateShard(true);
    protected static final OverlayStateShard NO_OVERLAY = new OverlayStateShard(false);
    protected static final WriteMaskStateShard COLOR_DEPTH_WRITE = new WriteMaskStateShard(true, true);
    protected static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard(true, false);
    protected static final OutputStateShard MAIN_TARGET = new OutputStateShard("main_target", () -> { }, () -> { });
    /**
     * The particles target does nothing in this stub. Minecraft's binds the particles render
     * target when shader transparency is in use, and rebinds the main target on clear.
     */
    protected static final OutputStateShard f_110126_ = new OutputStateShard("particles_target", () -> { }, () -> { });

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.f_110133_ = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void m_110185_() {
        setupState.run();
    }

    public void m_110188_() {
        clearState.run();
    }

    public String name() {
        return f_110133_;
    }

    @Override
    public String toString() {
        return f_110133_;
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }
    }

    public static class ShaderStateShard extends RenderStateShard {
        private final Optional<Supplier<ShaderInstance>> shader;

        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", () -> RenderSystem.setShader(shader), () -> { });
            this.shader = Optional.of(shader);
        }

        public ShaderStateShard() {
            super("shader", () -> RenderSystem.setShader(() -> null), () -> { });
            this.shader = Optional.empty();
        }

        public ShaderInstance shader() {
            return shader.map(Supplier::get).orElse(null);
        }

        @Override
        public String toString() {
            return f_110133_ + "[" + shader() + "]";
        }
    }

    public static class EmptyTextureStateShard extends RenderStateShard {
        public EmptyTextureStateShard(Runnable setupState, Runnable clearState) {
            super("texture", setupState, clearState);
        }

        EmptyTextureStateShard() {
            super("no_texture", () -> { }, () -> { });
        }

        protected Optional<ResourceLocation> m_142706_() {
            return Optional.empty();
        }
    }

    public static class TextureStateShard extends EmptyTextureStateShard {
        private final Optional<ResourceLocation> texture;
        private final boolean blur;
        private final boolean mipmap;

        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            // Setup here binds the texture and sets texture unit 0, but never applies blur or
            // mipmap. Minecraft's texture shard sets the texture's filter from those two flags.
            super(() -> {
                net.minecraft.client.renderer.texture.TextureManager.bindForSetup(texture);
                RenderSystem.setShaderTexture(0, texture);
            }, () -> { });
            this.texture = Optional.of(texture);
            this.blur = blur;
            this.mipmap = mipmap;
        }

        @Override
        protected Optional<ResourceLocation> m_142706_() {
            return texture;
        }

        public ResourceLocation texture() { return texture.orElse(null); }
        public boolean blur() { return blur; }
        public boolean mipmap() { return mipmap; }

        @Override
        public String toString() {
            return f_110133_ + "[" + texture.orElse(null) + "(blur=" + blur + ", mipmap=" + mipmap + ")]";
        }
    }

    public static class BooleanStateShard extends RenderStateShard {
        private final boolean enabled;

        public BooleanStateShard(String name, Runnable setupState, Runnable clearState, boolean enabled) {
            super(name, setupState, clearState);
            this.enabled = enabled;
        }

        public boolean enabled() { return enabled; }

        @Override
        public String toString() {
            return f_110133_ + "[" + enabled + "]";
        }
    }

    public static class CullStateShard extends BooleanStateShard {
        public CullStateShard(boolean cull) {
            super("cull", () -> {
                if (!cull) RenderSystem.disableCull();
            }, () -> {
                if (!cull) RenderSystem.enableCull();
            }, cull);
        }
    }

    public static class LightmapStateShard extends BooleanStateShard {
        public LightmapStateShard(boolean lightmap) {
            super("lightmap", () -> { }, () -> { }, lightmap);
        }
    }

    public static class OverlayStateShard extends BooleanStateShard {
        public OverlayStateShard(boolean overlay) {
            super("overlay", () -> { }, () -> { }, overlay);
        }
    }

    public static class DepthTestStateShard extends RenderStateShard {
        private final String functionName;
        private final int function;

        public DepthTestStateShard(String functionName, int function) {
            super("depth_test", () -> {
                if (function != 519) {
                    RenderSystem.enableDepthTest();
                    RenderSystem.depthFunc(function);
                }
            }, () -> {
                if (function != 519) {
                    RenderSystem.disableDepthTest();
                    RenderSystem.depthFunc(515);
                }
            });
            this.functionName = functionName;
            this.function = function;
        }

        public int function() { return function; }

        @Override
        public String toString() {
            return f_110133_ + "[" + functionName + "]";
        }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        private final boolean writeColor;
        private final boolean writeDepth;

        public WriteMaskStateShard(boolean writeColor, boolean writeDepth) {
            super("write_mask_state", () -> {
                if (!writeDepth) RenderSystem.depthMask(false);
                if (!writeColor) RenderSystem.colorMask(false, false, false, false);
            }, () -> {
                if (!writeDepth) RenderSystem.depthMask(true);
                if (!writeColor) RenderSystem.colorMask(true, true, true, true);
            });
            this.writeColor = writeColor;
            this.writeDepth = writeDepth;
        }

        public boolean writeColor() { return writeColor; }
        public boolean writeDepth() { return writeDepth; }

        @Override
        public String toString() {
            return f_110133_ + "[writeColor=" + writeColor + ", writeDepth=" + writeDepth + "]";
        }
    }

    public static class OutputStateShard extends RenderStateShard {
        public OutputStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }
    }
}
