// Stand-in for FML's ModList (net.minecraftforge.fml), written for this project's calls.
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = new LinkedHashSet<>();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public synchronized boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** Marks a mod as loaded (called by the loader before mods are constructed). */
    public synchronized void add(String modId) {
        loaded.add(modId);
    }

    public synchronized List<String> modIds() {
        return List.copyOf(loaded);
    }
}
