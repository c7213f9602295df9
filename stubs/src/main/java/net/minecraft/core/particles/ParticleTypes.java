// Stand-in for Minecraft's ParticleTypes (net.minecraft.core.particles), written for this project's calls.
package net.minecraft.core.particles;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** The vanilla particle types the project spawns. */
public final class ParticleTypes {
    private static final Map<ResourceLocation, ParticleType<?>> VANILLA = new LinkedHashMap<>();

    /** FLAME */
    public static final SimpleParticleType f_123744_ = register("flame");
    /** PORTAL */
    public static final SimpleParticleType f_123760_ = register("portal");
    /** SMOKE */
    public static final SimpleParticleType f_123762_ = register("smoke");
    /** DRAGON_BREATH */
    public static final SimpleParticleType f_123799_ = register("dragon_breath");

    private ParticleTypes() {
    }

    private static SimpleParticleType register(String name) {
        SimpleParticleType type = new SimpleParticleType(false);
        ResourceLocation id = new ResourceLocation("minecraft", name);
        type.setRegistryName(id);
        VANILLA.put(id, type);
        return type;
    }

    /** The vanilla types above, by id. */
    public static Map<ResourceLocation, ParticleType<?>> vanilla() {
        return java.util.Collections.unmodifiableMap(VANILLA);
    }
}
