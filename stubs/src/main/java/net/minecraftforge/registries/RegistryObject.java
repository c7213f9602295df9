// Stand-in for Forge's RegistryObject (net.minecraftforge.registries), written for this project's calls.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final ResourceLocation registryName;

    RegistryObject(ResourceLocation id, ResourceLocation registryName) {
        this.id = id;
        this.registryName = registryName;
    }

    /** A RegistryObject for an entry of the named registry. */
    public static <T> RegistryObject<T> create(ResourceLocation id, ResourceLocation registryName) {
        return new RegistryObject<>(id, registryName);
    }

    public ResourceLocation getId() {
        return id;
    }

    public boolean isPresent() {
        return RegistryManager.ACTIVE.getRegistry(registryName).containsKey(id);
    }

    @Override
    public T get() {
        // The value is looked up in the registry on each call, instead of being held in a field
        // that Forge refreshes when registries change.
        ForgeRegistry<T> registry = RegistryManager.ACTIVE.getRegistry(registryName);
        T value = registry.getValue(id);
        return Objects.requireNonNull(value, () -> "Registry Object not present: " + id);
    }

    public Optional<T> getOptional() {
        return isPresent() ? Optional.of(get()) : Optional.empty();
    }

    @Override
    public String toString() {
        return "RegistryObject[" + registryName + " / " + id + "]";
    }
}
