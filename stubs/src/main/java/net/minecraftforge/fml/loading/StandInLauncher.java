// Stand-in for FML's loader start (net.minecraftforge.fml.loading): loads the mods and starts the integrated game.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryManager;

public final class StandInLauncher {
    private static boolean started;
    private static MinecraftServer server;
    private static ServerPlayer player;
    private static final Map<String, Object> MOD_INSTANCES = new LinkedHashMap<>();
    private static final List<String> SUBSCRIBERS = new ArrayList<>();

    private StandInLauncher() {
    }

    /** Loads the mods (plus the optional stand-in mods named, e.g. "slashblade", "curios") and starts the game once. */
    public static synchronized void start(String... optionalMods) {
        if (started) {
            for (String id : optionalMods) {
                if (!ModList.get().isLoaded(id)) {
                    throw new IllegalStateException("The game already started without optional mod " + id);
                }
            }
            return;
        }
        started = true;
        try {
            loadMods(optionalMods);
        } catch (IOException exception) {
            throw new IllegalStateException("Cannot scan the class path for mods", exception);
        }
        server = new MinecraftServer();
        player = server.addPlayer("Player");
        Minecraft.start(server, player);
        List<String> unmixed = MixinAgent.audit();
        if (!unmixed.isEmpty()) {
            throw new IllegalStateException("Mixins were not applied to " + unmixed);
        }
    }

    public static synchronized boolean isStarted() {
        return started;
    }

    public static MinecraftServer server() {
        return server;
    }

    public static ServerPlayer player() {
        return player;
    }

    /** One server tick, then one client tick and frame. */
    public static void runTick() {
        // Both sides tick here on the caller's thread, the server first; in the real game the
        // integrated server ticks on its own thread beside the client.
        server.tickServer();
        Minecraft.m_91087_().runTick();
    }

    private static void loadMods(String[] optionalMods) throws IOException {
        ClassLoader loader = StandInLauncher.class.getClassLoader();
        List<ModScanner.Root> roots = new ArrayList<>(ModScanner.findModRoots(loader));
        Path ownRoot = ownRoot();
        Set<String> optional = new LinkedHashSet<>(Arrays.asList(optionalMods));

        // mod id -> its @Mod class, and mod id -> its subscriber classes
        Map<String, ModScanner.ScannedClass> modClasses = new LinkedHashMap<>();
        Map<String, List<ModScanner.ScannedClass>> subscribers = new LinkedHashMap<>();
        List<String> order = new ArrayList<>();

        if (ownRoot != null && !optional.isEmpty()) {
            collect(ModScanner.scan(ownRoot), List.copyOf(optional), modClasses, subscribers);
            for (String id : optional) {
                if (!modClasses.containsKey(id)) {
                    throw new IllegalStateException("No stand-in mod with id " + id);
                }
                order.add(id);
            }
        }
        for (ModScanner.Root root : roots) {
            if (root.path().equals(ownRoot)) {
                continue;
            }
            collect(ModScanner.scan(root.path()), root.modIds(), modClasses, subscribers);
            for (String id : root.modIds()) {
                if (!modClasses.containsKey(id)) {
                    throw new IllegalStateException("mods.toml in " + root.path() + " names mod " + id
                            + " but no @Mod class has that id");
                }
                order.add(id);
            }
        }

        ModList.get().add("minecraft");
        ModList.get().add("forge");
        for (String id : order) {
            ModList.get().add(id);
        }
        for (String id : order) {
            // Each mod is constructed and has its subscribers registered before the next one
            // starts, all on this thread; FML constructs mods in parallel on worker threads and
            // gathers failures into one loading error instead of stopping at the first.
            construct(id, modClasses.get(id), loader);
            for (ModScanner.ScannedClass subscriber : subscribers.getOrDefault(id, List.of())) {
                inject(id, subscriber, loader);
            }
        }

        // Only these two kinds of mod-bus events are posted by this loading; FML also fires
        // lifecycle events such as FMLCommonSetupEvent and FMLClientSetupEvent.
        for (ForgeRegistry<?> registry : RegistryManager.ACTIVE.registries()) {
            ModLoader.get().postEvent(new RegisterEvent(registry));
        }
        ModLoader.get().postEvent(new EntityAttributeModificationEvent(EntityType.attributeDefaults()));
        printLoaded();
    }

    private static void collect(List<ModScanner.ScannedClass> scanned, List<String> modIds,
                                Map<String, ModScanner.ScannedClass> modClasses,
                                Map<String, List<ModScanner.ScannedClass>> subscribers) {
        for (ModScanner.ScannedClass type : scanned) {
            if (type.modId != null && modIds.contains(type.modId)) {
                modClasses.put(type.modId, type);
            }
            if (type.subscriber) {
                String owner = type.subscriberModId.isEmpty() && modIds.size() == 1 ? modIds.get(0) : type.subscriberModId;
                if (modIds.contains(owner)) {
                    subscribers.computeIfAbsent(owner, key -> new ArrayList<>()).add(type);
                }
            }
        }
    }

    private static void construct(String modId, ModScanner.ScannedClass modClass, ClassLoader loader) {
        Object instance = FMLJavaModLoadingContext.withContext(modId, () -> {
            try {
                Class<?> type = Class.forName(modClass.name, true, loader);
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (InvocationTargetException exception) {
                throw new IllegalStateException("Mod " + modId + " failed to construct", exception.getCause());
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException("Cannot construct mod " + modId + " (" + modClass.name + ")", exception);
            }
        });
        MOD_INSTANCES.put(modId, instance);
    }

    /** Registers a subscriber class for the running dist (the client: client and common subscribers). */
    private static void inject(String modId, ModScanner.ScannedClass subscriber, ClassLoader loader) {
        // FML registers a subscriber on any matching dist; this stub also skips every class whose
        // name contains .mixin., whatever its dist.
        if (!subscriber.dists.contains(FMLEnvironment.dist.name()) || subscriber.name.contains(".mixin.")) {
            return;
        }
        Class<?> type;
        try {
            type = Class.forName(subscriber.name, true, loader);
        } catch (ClassNotFoundException exception) {
            throw new IllegalStateException("Cannot load subscriber " + subscriber.name, exception);
        }
        IEventBus bus = "MOD".equals(subscriber.bus) ? ModLoader.get().modBus(modId) : MinecraftForge.EVENT_BUS;
        bus.register(type);
        SUBSCRIBERS.add(subscriber.bus + " " + subscriber.name);
    }

    private static Path ownRoot() {
        try {
            return Paths.get(StandInLauncher.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (Exception exception) {
            return null;
        }
    }

    private static void printLoaded() {
        System.out.println("[stand-in] mods loaded: " + ModList.get().modIds());
        for (ForgeRegistry<?> registry : RegistryManager.ACTIVE.registries()) {
            Map<String, List<String>> byNamespace = new TreeMap<>();
            for (ResourceLocation id : registry.getKeys()) {
                byNamespace.computeIfAbsent(id.m_135827_(), key -> new ArrayList<>()).add(id.m_135815_());
            }
            byNamespace.forEach((namespace, paths) -> System.out.println("[stand-in] " + registry.getRegistryName()
                    + " under " + namespace + ": " + paths.stream().sorted().toList()));
        }
        EntityType.attributeDefaults().forEach((type, builder) -> {
            List<String> added = new ArrayList<>();
            for (ResourceLocation id : ForgeRegistries.ATTRIBUTES.getKeys()) {
                if (builder.hasAttribute(ForgeRegistries.ATTRIBUTES.getValue(id))) {
                    added.add(id.toString());
                }
            }
            System.out.println("[stand-in] modded attributes on " + type + ": " + added.stream().sorted().toList());
        });
        for (SimpleChannel channel : NetworkRegistry.channels()) {
            System.out.println("[stand-in] channel " + channel.getName() + " v" + channel.getProtocolVersion()
                    + " messages: " + channel.messageTypes().stream().map(Class::getSimpleName).toList());
        }
        for (String subscriber : SUBSCRIBERS) {
            System.out.println("[stand-in] subscriber " + subscriber);
        }
    }

    public static void main(String[] args) {
        start(args);
        for (int i = 0; i < 5; i++) {
            runTick();
        }
        System.out.println("[stand-in] ran 5 server ticks and client frames with player " + player.m_20148_());
        System.exit(0);
    }
}
