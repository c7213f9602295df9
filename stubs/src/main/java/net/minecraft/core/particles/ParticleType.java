// Stand-in for Minecraft's ParticleType (net.minecraft.core.particles), written for this project's calls.
package net.minecraft.core.particles;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A kind of particle: its deserializer and codec. toString gives its registry name (the one set with
 * {@link #setRegistryName}, else its key in Forge's particle type registry), as the options' writeToString expects.
 */
public abstract class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;
    private final ParticleOptions.Deserializer<T> deserializer;
    private volatile ResourceLocation registryName;

    protected ParticleType(boolean overrideLimiter, ParticleOptions.Deserializer<T> deserializer) {
        this.overrideLimiter = overrideLimiter;
        this.deserializer = deserializer;
    }

    /** getOverrideLimiter */
    public boolean m_123742_() {
        return overrideLimiter;
    }

    /** getDeserializer */
    public ParticleOptions.Deserializer<T> m_123743_() {
        return deserializer;
    }

    /** codec */
    public abstract Codec<T> m_7652_();

    /** Reads options of this type written by {@link ParticleOptions#m_7711_}. */
    public T readFromNetwork(FriendlyByteBuf buffer) {
        return deserializer.m_6507_(this, buffer);
    }

    /** Parses options of this type from the text after the type name (as written by writeToString). */
    public T readFromCommand(String arguments) throws CommandSyntaxException {
        return deserializer.m_5739_(this, new StringReader(arguments));
    }

    public ResourceLocation getRegistryName() {
        ResourceLocation name = registryName;
        return name != null ? name : ForgeRegistries.PARTICLE_TYPES.getKey(this);
    }

    public void setRegistryName(ResourceLocation registryName) {
        this.registryName = registryName;
    }

    @Override
    public String toString() {
        ResourceLocation name = getRegistryName();
        return name != null ? name.toString() : super.toString();
    }
}
