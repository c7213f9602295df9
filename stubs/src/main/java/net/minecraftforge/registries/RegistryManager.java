// Stand-in for Forge's RegistryManager (net.minecraftforge.registries), written for this project's calls.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class RegistryManager {
    public static final RegistryManager ACTIVE = new RegistryManager();

    private final Map<ResourceLocation, ForgeRegistry<?>> byName = new LinkedHashMap<>();

    private RegistryManager() {
    }

    /** The registry of that name, created empty on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <V> ForgeRegistry<V> getRegistry(ResourceLocation name) {
        // An unknown name makes a new empty registry in this stub, whereas Forge returns null for
        // a registry that does not exist.
        return (ForgeRegistry<V>) byName.computeIfAbsent(name,
                id -> new ForgeRegistry<V>(id, ResourceKey.createRegistryKey(id)));
    }

    @SuppressWarnings("unchecked")
    public synchronized <V> ForgeRegistry<V> getRegistry(ResourceKey<? extends Registry<V>> key) {
        for (ForgeRegistry<?> registry : byName.values()) {
            if (registry.getRegistryKey().m_135782_().equals(key.m_135782_())) {
                return (ForgeRegistry<V>) registry;
            }
        }
        return getRegistry(key.m_135782_());
    }

    public synchronized List<ForgeRegistry<?>> registries() {
        return new ArrayList<>(byName.values());
    }
}
