// Stand-in for Forge's DeferredRegister (net.minecraftforge.registries), written for this project's calls.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public final class DeferredRegister<T> {
    private final ResourceLocation registryName;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean seenRegisterEvent;
    private boolean registeredOnBus;

    private DeferredRegister(ResourceLocation registryName, String modid) {
        this.registryName = registryName;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry.getRegistryName(), modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(RegistryManager.ACTIVE.getRegistry(key).getRegistryName(), modid);
    }

    /** For a registry known by name only (created empty if no one made it yet). */
    public static <B> DeferredRegister<B> create(ResourceLocation registryName, String modid) {
        return new DeferredRegister<>(RegistryManager.ACTIVE.getRegistry(registryName).getRegistryName(), modid);
    }

    @SuppressWarnings("unchecked")
    public synchronized <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (seenRegisterEvent) {
            throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        }
        ResourceLocation id = new ResourceLocation(modid, name);
        for (RegistryObject<T> existing : entries.keySet()) {
            if (existing.getId().equals(id)) {
                throw new IllegalArgumentException("Duplicate registration " + name);
            }
        }
        RegistryObject<I> object = new RegistryObject<>(id, registryName);
        entries.put((RegistryObject<T>) object, supplier);
        return object;
    }

    public synchronized void register(IEventBus bus) {
        if (registeredOnBus) {
            throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        }
        registeredOnBus = true;
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, this::addEntries);
    }

    private void addEntries(RegisterEvent event) {
        if (!event.getRegistryName().equals(registryName)) {
            return;
        }
        List<Map.Entry<RegistryObject<T>, Supplier<? extends T>>> toAdd;
        synchronized (this) {
            seenRegisterEvent = true;
            toAdd = new ArrayList<>(entries.entrySet());
        }
        for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> entry : toAdd) {
            event.register(registryName, entry.getKey().getId(), () -> entry.getValue().get());
        }
    }

    public synchronized Collection<RegistryObject<T>> getEntries() {
        // Returns a copy, so entries registered after this call don't appear in it. Forge's
        // getEntries returns a live unmodifiable view instead.
        return List.copyOf(entries.keySet());
    }

    public ResourceLocation getRegistryName() {
        return registryName;
    }
}
