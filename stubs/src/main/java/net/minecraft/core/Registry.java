// Stand-in for Minecraft's Registry (net.minecraft.core), written for this project's calls.
package net.minecraft.core;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** Entries by key; see {@link MappedRegistry} for the writable one. */
public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    /** getHolderOrThrow */
    default Holder.Reference<T> m_246971_(ResourceKey<T> key) {
        return getHolder(key).orElseThrow(() -> new IllegalStateException("Missing key in " + key() + ": " + key));
    }

    Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key);

    T get(ResourceKey<T> key);

    T get(ResourceLocation location);

    ResourceLocation getKey(T value);

    Optional<ResourceKey<T>> getResourceKey(T value);

    /** getResourceKey */
    default Optional<ResourceKey<T>> m_7854_(T value) {
        return getResourceKey(value);
    }

    boolean containsKey(ResourceLocation location);

    Set<ResourceLocation> keySet();

    List<Holder.Reference<T>> holders();

    /** Entries bound to the tag, in binding order. */
    List<Holder<T>> getTag(TagKey<T> tag);
}
