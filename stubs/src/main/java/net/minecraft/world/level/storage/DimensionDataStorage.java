// Stand-in for Minecraft's DimensionDataStorage (net.minecraft.world.level.storage), written for this project's calls.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/** Keeps saved data per name; save() writes each dirty entry's tag into the stored map, which later loads read. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> stored;

    public DimensionDataStorage() { this(new HashMap<>()); }

    public DimensionDataStorage(Map<String, CompoundTag> stored) { this.stored = stored; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        T existing = m_164858_(loader, name);
        if (existing != null) return existing;
        T created = factory.get();
        m_164855_(name, created);
        return created;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> loader, String name) {
        SavedData data = cache.get(name);
        if (data == null && stored.containsKey(name)) {
            data = loader.apply(stored.get(name).getCompound("data"));
            cache.put(name, data);
        }
        return (T) data;
    }

    public void m_164855_(String name, SavedData data) { cache.put(name, data); }

    public void m_78151_() {
        cache.forEach((name, data) -> {
            if (data.m_77764_()) {
                CompoundTag root = new CompoundTag();
                root.m_128365_("data", data.m_7176_(new CompoundTag()));
                stored.put(name, root);
                data.m_77760_(false);
            }
        });
    }

    /** Drops the loaded entries, as a restart does: the next get loads them from the saved tags. */
    public void unloadAll() { cache.clear(); }

    /** The tags written by the last save, by name. */
    public Map<String, CompoundTag> storedTags() { return stored; }
}
