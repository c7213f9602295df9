// Stand-in for Minecraft's RegistryAccess (net.minecraft.core), written for this project's calls.
package net.minecraft.core;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;

/** The registries of a game, looked up by their registry key. */
public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new LinkedHashMap<>();

    public RegistryAccess() {
    }

    public synchronized <T> void add(Registry<T> registry) {
        registries.put(registry.key(), registry);
    }

    /** The registry under the key, creating an empty writable one when absent. */
    @SuppressWarnings("unchecked")
    public synchronized <T> MappedRegistry<T> getOrCreate(ResourceKey<? extends Registry<T>> key) {
        return (MappedRegistry<T>) registries.computeIfAbsent(key, k -> new MappedRegistry<>(key));
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Optional<Registry<T>> registry(ResourceKey<? extends Registry<? extends T>> key) {
        return Optional.ofNullable((Registry<T>) registries.get(key));
    }

    /** registryOrThrow */
    public <T> Registry<T> m_175515_(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    public synchronized Collection<Registry<?>> registries() {
        return List.copyOf(registries.values());
    }
}
