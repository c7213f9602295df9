// Stand-in for FML's ModLoader (net.minecraftforge.fml), written for this project's calls.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;

public final class ModLoader {
    private static final ModLoader INSTANCE = new ModLoader();

    private final Map<String, IEventBus> modBuses = new LinkedHashMap<>();

    private ModLoader() {
    }

    public static ModLoader get() {
        return INSTANCE;
    }

    /** The mod bus of a mod, created on first use. */
    public synchronized IEventBus modBus(String modId) {
        return modBuses.computeIfAbsent(modId, id -> new EventBus(id));
    }

    public synchronized Map<String, IEventBus> modBuses() {
        return Map.copyOf(modBuses);
    }

    /** Posts the event on every loaded mod's mod bus, in load order. */
    public void postEvent(Event event) {
        List<IEventBus> buses;
        synchronized (this) {
            buses = new ArrayList<>(modBuses.values());
        }
        for (IEventBus bus : buses) {
            bus.post(event);
        }
    }
}
