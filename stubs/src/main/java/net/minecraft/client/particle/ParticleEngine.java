// Stand-in for Minecraft's ParticleEngine (net.minecraft.client.particle), written for this project's calls.
// It keeps providers and sprite sets per particle type, creates, ticks, removes and renders (records) particles.
package net.minecraft.client.particle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.Tesselator;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.RandomSource;
import net.minecraftforge.registries.ForgeRegistries;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParticleEngine {
    private static final Logger LOGGER = LoggerFactory.getLogger("ParticleEngine");
    private static final int MAX_PER_TYPE = 16384;

    private ClientLevel level;
    private final TextureManager textureManager;
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new LinkedHashMap<>();
    private final Map<ParticleType<?>, MutableSpriteSet> spriteSets = new LinkedHashMap<>();
    private final Map<ParticleRenderType, List<Particle>> particles = new LinkedHashMap<>();
    private final List<Particle> toAdd = new ArrayList<>();

    public ParticleEngine(ClientLevel level, TextureManager textureManager) {
        this.level = level;
        this.textureManager = textureManager;
    }

    public void m_107342_(ClientLevel level) {
        this.level = level;
        particles.clear();
        toAdd.clear();
    }

    public <T extends ParticleOptions> void registerProvider(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        MutableSpriteSet sprites = new MutableSpriteSet();
        spriteSets.put(type, sprites);
        providers.put(type, registration.m_107419_(sprites));
    }

    public Map<ParticleType<?>, ParticleProvider<?>> providers() { return Map.copyOf(providers); }

    public SpriteSet spriteSet(ParticleType<?> type) { return spriteSets.get(type); }

    /** Reads particles/<name>.json of every sprite-set particle and lays its textures out on one atlas. */
    public void reload(ResourceManager manager) {
        Map<MutableSpriteSet, List<ResourceLocation>> textures = new LinkedHashMap<>();
        int total = 0;
        for (Map.Entry<ParticleType<?>, MutableSpriteSet> entry : spriteSets.entrySet()) {
            ResourceLocation key = ForgeRegistries.PARTICLE_TYPES.getKey(entry.getKey());
            if (key == null) {
                continue;
            }
            String[] parts = ClasspathResourceManager.split(key);
            ResourceLocation definition = new ResourceLocation(parts[0], "particles/" + parts[1] + ".json");
            List<ResourceLocation> names = new ArrayList<>();
            try (BufferedReader reader = manager.m_215597_(definition)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                if (json.has("textures")) {
                    for (JsonElement element : json.getAsJsonArray("textures")) {
                        String[] texture = ClasspathResourceManager.split(new ResourceLocation(element.getAsString()));
                        names.add(new ResourceLocation(texture[0], texture[1]));
                        TextureManager.exists(new ResourceLocation(texture[0], "textures/particle/" + texture[1] + ".png"));
                    }
                }
            } catch (IOException | RuntimeException exception) {
                LOGGER.warn("Failed to load particle definition {}: {}", definition, exception.toString());
            }
            textures.put(entry.getValue(), names);
            total += names.size();
        }
        // Unlike the game, which stitches the particle textures into a real atlas, this stub only
        // gives each sprite one equal cell of a square grid. For example, 5 textures give 3
        // columns, and the fifth (slot 4) gets u and v from 1/3 to 2/3.
        int columns = Math.max(1, (int) Math.ceil(Math.sqrt(total)));
        int slot = 0;
        for (Map.Entry<MutableSpriteSet, List<ResourceLocation>> entry : textures.entrySet()) {
            List<TextureAtlasSprite> sprites = new ArrayList<>();
            for (ResourceLocation name : entry.getValue()) {
                float u0 = (float) (slot % columns) / columns;
                float v0 = (float) (slot / columns) / columns;
                sprites.add(new TextureAtlasSprite(TextureManager.PARTICLE_ATLAS, name, u0, u0 + 1.0F / columns, v0,
                        v0 + 1.0F / columns));
                slot++;
            }
            entry.getKey().rebind(sprites);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle m_107370_(T options, double x, double y, double z,
                                                          double xSpeed, double ySpeed, double zSpeed) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.m_6012_());
        if (provider == null || level == null) {
            return null;
        }
        Particle particle = provider.m_6966_(options, level, x, y, z, xSpeed, ySpeed, zSpeed);
        if (particle != null) {
            m_107344_(particle);
        }
        return particle;
    }

    public void m_107344_(Particle particle) {
        toAdd.add(particle);
    }

    private void flushAdded() {
        for (Particle particle : toAdd) {
            List<Particle> list = particles.computeIfAbsent(particle.m_7556_(), type -> new ArrayList<>());
            if (list.size() >= MAX_PER_TYPE) {
                list.remove(0);
            }
            list.add(particle);
        }
        toAdd.clear();
    }

    /**
     * The game adds queued particles only after ticking. This stub adds them first as well, so a
     * particle queued before the tick is also ticked in it.
     */
    public void m_107388_() {
        flushAdded();
        for (List<Particle> list : particles.values()) {
            for (Particle particle : new ArrayList<>(list)) {
                if (particle.m_107276_()) {
                    particle.m_5989_();
                }
            }
            list.removeIf(particle -> !particle.m_107276_());
        }
        flushAdded();
    }

    /** Draws every live particle, one batch per render type (vertices are recorded). */
    public void render(Camera camera, float partialTick, Frustum frustum) {
        // The game draws only particles that a tick has already added. This stub adds queued ones
        // first, so they are drawn before any tick.
        flushAdded();
        Tesselator tesselator = Tesselator.m_85913_();
        for (Map.Entry<ParticleRenderType, List<Particle>> entry : particles.entrySet()) {
            List<Particle> list = entry.getValue();
            if (list.isEmpty()) {
                continue;
            }
            ParticleRenderType type = entry.getKey();
            BufferBuilder builder = tesselator.m_85915_();
            String previous = RenderSystem.currentRenderType();
            RenderSystem.setCurrentRenderType(type.toString());
            try {
                type.m_6505_(builder, textureManager);
                if (!builder.m_85732_()) {
                    continue;
                }
                for (Particle particle : list) {
                    if (particle.m_107276_() && (frustum == null || !particle.shouldCull() || visible(particle, frustum))) {
                        particle.m_5744_(builder, camera, partialTick);
                    }
                }
                type.m_6294_(tesselator);
            } finally {
                if (builder.m_85732_()) {
                    builder.m_85730_();
                }
                RenderSystem.setCurrentRenderType(previous);
            }
        }
    }

    /**
     * Forge culls against the particle's own bounding box. This stub tests a box that reaches at
     * least one block out from the particle's position on each side, so a particle 0.2 wide is
     * kept if anything within one block of it is visible.
     */
    private static boolean visible(Particle particle, Frustum frustum) {
        double w = Math.max(particle.bbWidth(), 1.0F);
        double h = Math.max(particle.bbHeight(), 1.0F);
        return frustum.isVisible(particle.x() - w, particle.y() - h, particle.z() - w,
                particle.x() + w, particle.y() + h, particle.z() + w);
    }

    /** Live particles (tests read them). */
    public List<Particle> particles() {
        flushAdded();
        List<Particle> all = new ArrayList<>();
        particles.values().forEach(all::addAll);
        return all;
    }

    public void clearParticles() {
        particles.clear();
        toAdd.clear();
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> m_107419_(SpriteSet sprites);
    }

    static final class MutableSpriteSet implements SpriteSet {
        private static final TextureAtlasSprite MISSING = new TextureAtlasSprite(TextureManager.PARTICLE_ATLAS,
                new ResourceLocation("minecraft", "missingno"), 0.0F, 1.0F, 0.0F, 1.0F);
        private List<TextureAtlasSprite> sprites = List.of();

        void rebind(List<TextureAtlasSprite> sprites) {
            this.sprites = List.copyOf(sprites);
        }

        public List<TextureAtlasSprite> sprites() { return sprites; }

        @Override
        public TextureAtlasSprite m_5819_(int age, int lifetime) {
            // The game indexes the list directly, so an empty set or a zero lifetime would throw
            // there. This stub returns the missing sprite or clamps the index instead. For
            // example, 3 sprites, age 5 and lifetime 10 give index 5*2/10 = 1.
            if (sprites.isEmpty()) {
                return MISSING;
            }
            return sprites.get(Math.max(0, Math.min(sprites.size() - 1, age * (sprites.size() - 1) / Math.max(1, lifetime))));
        }

        @Override
        public TextureAtlasSprite m_213979_(RandomSource random) {
            if (sprites.isEmpty()) {
                return MISSING;
            }
            return sprites.get(random.nextInt(sprites.size()));
        }
    }
}
