// Stand-in for Minecraft's MinecraftServer (net.minecraft.server), written for this project's calls.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/** An integrated server: registry access, game rules, the overworld, players; ticked by the caller. */
public class MinecraftServer {
    /**
     * These fixed lists take the place of the damage type tags the game reads from its built-in
     * data pack; only these seven tags exist unless class path data adds more.
     */
    private static final Map<String, List<String>> VANILLA_DAMAGE_TAGS = Map.of(
            "bypasses_armor", List.of("generic", "magic", "out_of_world", "generic_kill", "fall", "on_fire",
                    "cramming", "fly_into_wall", "wither", "dragon_breath", "freeze", "stalagmite", "indirect_magic",
                    "sonic_boom", "outside_border"),
            "bypasses_invulnerability", List.of("out_of_world", "generic_kill"),
            "bypasses_resistance", List.of("out_of_world", "generic_kill"),
            "bypasses_effects", List.of(),
            "bypasses_cooldown", List.of(),
            "is_fire", List.of("in_fire", "on_fire", "lava", "hot_floor", "fireball", "unattributed_fireball"),
            "is_explosion", List.of("explosion"));

    private final RegistryAccess registryAccess = new RegistryAccess();
    private final GameRules gameRules = new GameRules();
    private final ServerScoreboard scoreboard = new ServerScoreboard(this);
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private int tickCount;

    public MinecraftServer() {
        loadRegistries();
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_));
    }

    // ---- registry access ----

    private void loadRegistries() {
        MappedRegistry<DamageType> registry = registryAccess.getOrCreate(Registries.f_268580_);
        DamageTypes.vanillaTypes().forEach(registry::register);
        loadData(registry, "damage_type/", DamageType::fromJson, VANILLA_DAMAGE_TAGS);
        // Structure files only register their ids: the factory ignores the JSON, whereas the game
        // decodes each structure from it.
        loadData(registryAccess.getOrCreate(Registries.f_256944_), "worldgen/structure/", json -> new Structure(), Map.of());
    }

    /** Registers an entry per data/<ns>/<dir><name>.json and binds the tags of data/<ns>/tags/<dir> (merged across files). */
    private static <T> void loadData(MappedRegistry<T> registry, String dir, Function<JsonObject, T> factory,
                                     Map<String, List<String>> vanillaTags) {
        String tagDir = "tags/" + dir;
        Map<ResourceLocation, List<JsonElement>> tagFiles = new LinkedHashMap<>();
        for (DataFile file : dataFiles()) {
            String rest = file.path();
            if (rest.startsWith(dir)) {
                JsonObject json = parse(file);
                if (json != null) registry.register(new ResourceLocation(file.namespace(),
                        stripJson(rest.substring(dir.length()))), factory.apply(json));
            } else if (rest.startsWith(tagDir)) {
                JsonObject json = parse(file);
                ResourceLocation tag = new ResourceLocation(file.namespace(), stripJson(rest.substring(tagDir.length())));
                if (json != null) {
                    List<JsonElement> values = tagFiles.computeIfAbsent(tag, t -> new ArrayList<>());
                    // A replace flag clears only the values gathered from earlier class path
                    // files; the built-in lists are merged in afterwards and kept, unlike the
                    // game, where replace also drops the vanilla entries.
                    if (json.has("replace") && json.get("replace").getAsBoolean()) values.clear();
                    if (json.has("values")) json.getAsJsonArray("values").forEach(values::add);
                }
            }
        }
        Map<ResourceLocation, List<String>> tags = new LinkedHashMap<>();
        vanillaTags.forEach((name, ids) -> tags.put(new ResourceLocation("minecraft", name),
                new ArrayList<>(ids.stream().map(id -> "minecraft:" + id).toList())));
        tagFiles.forEach((tag, values) -> {
            List<String> entries = tags.computeIfAbsent(tag, t -> new ArrayList<>());
            for (JsonElement value : values) {
                JsonObject entry = value.isJsonObject() ? value.getAsJsonObject() : null;
                boolean optional = entry != null && entry.has("required") && !entry.get("required").getAsBoolean();
                entries.add((optional ? "?" : "") + (entry != null ? entry.get("id").getAsString() : value.getAsString()));
            }
        });
        for (ResourceLocation tag : tags.keySet()) {
            Set<String> ids = new LinkedHashSet<>();
            resolveTag(tag, tags, ids, new LinkedHashSet<>());
            Set<ResourceKey<T>> members = new LinkedHashSet<>();
            List<String> missing = new ArrayList<>();
            for (String id : ids) {
                ResourceLocation location = location(id.startsWith("?") ? id.substring(1) : id);
                if (registry.containsKey(location)) members.add(ResourceKey.m_135785_(registry.key(), location));
                else if (!id.startsWith("?")) missing.add(id);
            }
            if (!missing.isEmpty()) { // as the game: a tag with missing required entries is not loaded
                System.err.println("[stand-in] Couldn't load tag " + tag + " as it is missing references " + missing);
                continue;
            }
            registry.bindTag(TagKey.m_203882_(registry.key(), tag), members);
        }
    }

    private static void resolveTag(ResourceLocation tag, Map<ResourceLocation, List<String>> tags,
                                   Set<String> out, Set<ResourceLocation> visiting) {
        if (!visiting.add(tag)) return;
        for (String entry : tags.getOrDefault(tag, List.of())) {
            if (entry.startsWith("#")) resolveTag(location(entry.substring(1)), tags, out, visiting);
            else out.add(entry);
        }
    }

    private static ResourceLocation location(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? new ResourceLocation("minecraft", id)
                : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
    }

    private static String stripJson(String path) {
        return path.endsWith(".json") ? path.substring(0, path.length() - 5) : path;
    }

    private static JsonObject parse(DataFile file) {
        try (Reader reader = new InputStreamReader(file.open(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException | RuntimeException exception) {
            throw new IllegalStateException("Cannot read data file " + file, exception);
        }
    }

    /** data/<namespace>/<path> files on the class path (directories and jars), each root once. */
    private static List<DataFile> dataFiles() {
        Set<String> seen = new LinkedHashSet<>();
        List<DataFile> files = new ArrayList<>();
        Set<Path> roots = new LinkedHashSet<>();
        Set<String> jars = new LinkedHashSet<>();
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) loader = MinecraftServer.class.getClassLoader();
            Enumeration<URL> urls = loader.getResources("data");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    roots.add(Paths.get(url.toURI()).getParent().toAbsolutePath().normalize());
                } else if ("jar".equals(url.getProtocol())) {
                    jars.add(((JarURLConnection) url.openConnection()).getJarFileURL().getPath());
                }
            }
        } catch (Exception exception) {
            throw new IllegalStateException("Cannot scan the class path for data", exception);
        }
        for (String entry : System.getProperty("java.class.path", "").split(java.io.File.pathSeparator)) {
            if (entry.isEmpty()) continue;
            Path path = Paths.get(entry);
            if (Files.isDirectory(path)) roots.add(path.toAbsolutePath().normalize());
            else if (entry.endsWith(".jar") && Files.isRegularFile(path)) jars.add(path.toString());
        }
        // Files come from directory roots first and then from jars, an order set by this scan
        // rather than by the game's data pack ordering, and it decides which file's replace flag
        // is applied last.
        for (Path root : roots) {
            Path data = root.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> walk = Files.walk(data)) {
                walk.filter(p -> Files.isRegularFile(p) && p.toString().endsWith(".json")).sorted().forEach(p -> {
                    String relative = data.relativize(p).toString().replace('\\', '/');
                    if (seen.add(root + "!" + relative)) addFile(files, relative, null, p);
                });
            } catch (IOException exception) {
                throw new IllegalStateException("Cannot read " + data, exception);
            }
        }
        for (String jar : jars) {
            try (JarFile jarFile = new JarFile(jar)) {
                Enumeration<JarEntry> entries = jarFile.entries();
                while (entries.hasMoreElements()) {
                    JarEntry entry = entries.nextElement();
                    String name = entry.getName();
                    if (!entry.isDirectory() && name.startsWith("data/") && name.endsWith(".json")
                            && seen.add(jar + "!" + name)) {
                        addFile(files, name.substring(5), jar, null);
                    }
                }
            } catch (IOException exception) {
                throw new IllegalStateException("Cannot read " + jar, exception);
            }
        }
        return files;
    }

    private static void addFile(List<DataFile> files, String relative, String jar, Path path) {
        int slash = relative.indexOf('/');
        if (slash > 0) files.add(new DataFile(relative.substring(0, slash), relative.substring(slash + 1), jar, path));
    }

    private record DataFile(String namespace, String path, String jar, Path file) {
        InputStream open() throws IOException {
            if (file != null) return Files.newInputStream(file);
            JarFile jarFile = new JarFile(jar);
            InputStream in = jarFile.getInputStream(jarFile.getEntry("data/" + namespace + "/" + path));
            return new java.io.FilterInputStream(in) {
                @Override
                public void close() throws IOException {
                    super.close();
                    jarFile.close();
                }
            };
        }
    }

    public RegistryAccess m_206579_() { return registryAccess; }

    // ---- world ----

    public GameRules m_129900_() { return gameRules; }

    public ServerScoreboard m_129896_() { return scoreboard; }

    public Iterable<ServerLevel> m_129785_() { return new ArrayList<>(levels.values()); }

    public Set<ResourceKey<Level>> m_129784_() { return levels.keySet(); }

    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }

    /** Adds a further dimension (the stand-in starts with the overworld only). */
    public ServerLevel addLevel(ResourceKey<Level> key) {
        return levels.computeIfAbsent(key, k -> new ServerLevel(this, k));
    }

    public PlayerList m_6846_() { return playerList; }

    public int m_129921_() { return tickCount; }

    public boolean m_6982_() { return false; }

    public boolean m_129792_() { return true; }

    /** Logs a player into the overworld at the shared spawn. */
    public ServerPlayer addPlayer(String name) {
        ServerLevel overworld = m_129783_();
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(this, overworld, name, uuid);
        playerList.addPlayer(player);
        overworld.addPlayer(player);
        return player;
    }

    /** One server tick: the server and level tick events around every level's tick. */
    public void tickServer() {
        // Only the tick counter, the Forge tick events and each level's tick run here; the game's
        // tick also handles connections, the player list and autosaves, none of which happens in
        // this stub.
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : m_129785_()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            level.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Writes every level's dirty saved data into its storage. */
    public void saveAll() {
        // Only each level's saved data is written; the game's saving also covers chunks and level
        // data.
        for (ServerLevel level : m_129785_()) level.m_8895_().m_78151_();
    }
}
