// Stand-in for FML's FMLJavaModLoadingContext (net.minecraftforge.fml.javafmlmod), written for this project's calls.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoader;

public final class FMLJavaModLoadingContext {
    private static final ThreadLocal<FMLJavaModLoadingContext> CURRENT = new ThreadLocal<>();

    private final String modId;

    private FMLJavaModLoadingContext(String modId) {
        this.modId = modId;
    }

    /** The context of the mod being constructed on this thread. */
    public static FMLJavaModLoadingContext get() {
        FMLJavaModLoadingContext context = CURRENT.get();
        if (context == null) {
            throw new IllegalStateException("No mod is being constructed on this thread");
        }
        return context;
    }

    public IEventBus getModEventBus() {
        return ModLoader.get().modBus(modId);
    }

    public String modId() {
        return modId;
    }

    /** Runs the construction of a mod with its context current. */
    public static <T> T withContext(String modId, java.util.function.Supplier<T> construct) {
        FMLJavaModLoadingContext previous = CURRENT.get();
        CURRENT.set(new FMLJavaModLoadingContext(modId));
        try {
            return construct.get();
        } finally {
            if (previous == null) {
                CURRENT.remove();
            } else {
                CURRENT.set(previous);
            }
        }
    }
}
