// Stand-in for Forge's ForgeRegistry (net.minecraftforge.registries), written for this project's calls.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final ResourceKey<Registry<V>> key;
    private final Map<ResourceLocation, V> byName = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    ForgeRegistry(ResourceLocation name, ResourceKey<Registry<V>> key) {
        this.name = name;
        this.key = key;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return name;
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public synchronized void register(ResourceLocation id, V value) {
        if (id == null || value == null) {
            throw new IllegalArgumentException("Null key or value registered in " + name);
        }
        if (byName.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration of " + id + " in " + name);
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Value registered twice in " + name + ": " + id + " and " + byValue.get(value));
        }
        byName.put(id, value);
        byValue.put(value, id);
    }

    @Override
    public void register(String id, V value) {
        // A name without a namespace gets "minecraft" here through ResourceLocation, whereas Forge
        // puts the active mod's id in front of it.
        register(new ResourceLocation(id), value);
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation id) {
        return byName.containsKey(id);
    }

    @Override
    public synchronized boolean containsValue(V value) {
        return byValue.containsKey(value);
    }

    @Override
    public synchronized boolean isEmpty() {
        return byName.isEmpty();
    }

    @Override
    public synchronized V getValue(ResourceLocation id) {
        // An unknown id gives null here for every registry, unlike Forge, where a registry with a
        // default entry, such as items, returns that default.
        return byName.get(id);
    }

    @Override
    public synchronized ResourceLocation getKey(V value) {
        return byValue.get(value);
    }

    @Override
    public synchronized Set<ResourceLocation> getKeys() {
        return Set.copyOf(byName.keySet());
    }

    @Override
    public synchronized Collection<V> getValues() {
        return List.copyOf(byName.values());
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + name + "]";
    }
}
