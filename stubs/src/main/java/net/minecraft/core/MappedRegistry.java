// Stand-in for Minecraft's MappedRegistry (net.minecraft.core), written for this project's calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** A writable, map-backed registry. */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, List<Holder<T>>> tags = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** Adds (or replaces) the entry under the key and returns its holder. */
    public synchronized Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        // Writes are accepted at any time, while the game's registry rejects them once frozen;
        // re-registering a key rebinds its existing holder, so holders handed out earlier see the
        // new value.
        Holder.Reference<T> holder = byLocation.get(entryKey.m_135782_());
        if (holder == null) {
            holder = new Holder.Reference<>(entryKey, value);
            byLocation.put(entryKey.m_135782_(), holder);
        } else {
            if (holder.isBound()) {
                byValue.remove(holder.m_203334_());
            }
            holder.bindValue(value);
        }
        byValue.put(value, holder);
        return holder;
    }

    public Holder.Reference<T> register(ResourceLocation location, T value) {
        return register(ResourceKey.m_135785_(key, location), value);
    }

    /** Binds the tag to the listed entries (keys missing from the registry are skipped). */
    public synchronized void bindTag(TagKey<T> tag, Collection<ResourceKey<T>> entries) {
        // Bindings accumulate across calls one tag at a time, where the game's bindTags replaces
        // every tag's contents at once from a full map.
        List<Holder<T>> bound = tags.computeIfAbsent(tag, t -> new ArrayList<>());
        for (ResourceKey<T> entry : entries) {
            Holder.Reference<T> holder = byLocation.get(entry.m_135782_());
            if (holder != null && !bound.contains(holder)) {
                holder.addTag(tag);
                bound.add(holder);
            }
        }
    }

    @Override
    public synchronized List<Holder<T>> getTag(TagKey<T> tag) {
        return List.copyOf(tags.getOrDefault(tag, List.of()));
    }

    public synchronized Set<TagKey<T>> tagKeys() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(tags.keySet()));
    }

    @Override
    public synchronized Optional<Holder.Reference<T>> getHolder(ResourceKey<T> entryKey) {
        return Optional.ofNullable(byLocation.get(entryKey.m_135782_()));
    }

    @Override
    public synchronized T get(ResourceKey<T> entryKey) {
        return get(entryKey.m_135782_());
    }

    @Override
    public synchronized T get(ResourceLocation location) {
        Holder.Reference<T> holder = byLocation.get(location);
        return holder == null || !holder.isBound() ? null : holder.m_203334_();
    }

    @Override
    public synchronized ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().m_135782_();
    }

    @Override
    public synchronized Optional<ResourceKey<T>> getResourceKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? Optional.empty() : Optional.of(holder.key());
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation location) {
        return byLocation.containsKey(location);
    }

    @Override
    public synchronized Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(byLocation.keySet()));
    }

    @Override
    public synchronized List<Holder.Reference<T>> holders() {
        return List.copyOf(byLocation.values());
    }

    @Override
    public synchronized Iterator<T> iterator() {
        List<T> values = new ArrayList<>();
        for (Holder.Reference<T> holder : byLocation.values()) {
            if (holder.isBound()) {
                values.add(holder.m_203334_());
            }
        }
        return values.iterator();
    }

    public synchronized int size() {
        return byLocation.size();
    }

    @Override
    public String toString() {
        return "Registry[" + key.m_135782_() + " (" + size() + " entries)]";
    }
}
