// Stand-in for Forge's RegisterEvent (net.minecraftforge.registries), written for this project's calls.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final ForgeRegistry<?> registry;

    public RegisterEvent(ForgeRegistry<?> registry) {
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registry.getRegistryKey();
    }

    public ResourceLocation getRegistryName() {
        return registry.getRegistryName();
    }

    @SuppressWarnings("unchecked")
    public <T> IForgeRegistry<T> getForgeRegistry() {
        return (IForgeRegistry<T>) registry;
    }

    /** Registers one entry when this event is for the named registry. */
    @SuppressWarnings("unchecked")
    public <T> void register(ResourceLocation registryName, ResourceLocation id, Supplier<T> value) {
        // Forge's register takes the registry's ResourceKey and compares keys; this stub takes and
        // compares the registry's name instead.
        if (registry.getRegistryName().equals(registryName)) {
            ((ForgeRegistry<T>) registry).register(id, value.get());
        }
    }
}
