// Stand-in for Forge's AttachCapabilitiesEvent (net.minecraftforge.event), written for this project's calls.
package net.minecraftforge.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.eventbus.api.Event;

/** Posted on the Forge bus when an object that carries capabilities is built; listeners attach instances. */
public class AttachCapabilitiesEvent<T> extends Event {
    private final Class<T> type;
    private final T object;
    private final Map<Capability<?>, Object> attached = new LinkedHashMap<>();

    public AttachCapabilitiesEvent(Class<T> type, T object) {
        this.type = type;
        this.object = object;
    }

    public Class<T> getType() {
        return type;
    }

    public T getObject() {
        return object;
    }

    public <C> void addCapability(Capability<C> capability, C instance) {
        if (attached.putIfAbsent(capability, instance) != null) {
            throw new IllegalStateException("Duplicate capability " + capability + " on " + object);
        }
    }

    public Map<Capability<?>, Object> getCapabilities() {
        return attached;
    }
}
