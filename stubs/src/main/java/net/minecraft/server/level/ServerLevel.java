// Stand-in for Minecraft's ServerLevel (net.minecraft.server.level), written for this project's calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.scores.Scoreboard;

public class ServerLevel extends Level implements WorldGenLevel {
    /** Receives every particle batch sent to clients (the client side installs its own). */
    private static volatile Consumer<ParticleBatch> particleSink = batch -> { };
    private static volatile Consumer<Entity> entityAddedListener = entity -> { };
    /** Receives every sound sent to a player (the client side plays those sent to its player). */
    private static volatile java.util.function.BiConsumer<ServerPlayer, SoundRecord> soundSink = (player, sound) -> { };

    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final List<ParticleBatch> sentParticles = new ArrayList<>();
    private final Map<ChunkPos, ChunkAccess> chunks = new HashMap<>();
    private BlockPos sharedSpawnPos = new BlockPos(0, 64, 0);
    private float sharedSpawnAngle;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, server.m_206579_(), false);
        this.server = server;
    }

    public MinecraftServer m_7654_() { return server; }

    @Override
    public GameRules m_46469_() { return server.m_129900_(); }

    @Override
    public Scoreboard m_6188_() { return server.m_129896_(); }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    // ---- world generation ----

    /** The level's chunk at x, z (an empty one the first time it is asked for). */
    @Override
    public ChunkAccess getChunk(int x, int z) { return chunks.computeIfAbsent(new ChunkPos(x, z), ChunkAccess::new); }

    /** structureManager */
    public StructureManager m_215010_() { return new StructureManager(this); }

    // ---- players and entities ----

    @Override
    public List<ServerPlayer> m_6907_() { return players; }

    public void addPlayer(ServerPlayer player) {
        if (!players.contains(player)) players.add(player);
        entities.put(player.m_19879_(), player);
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player);
        entities.remove(player.m_19879_());
    }

    public Iterable<Entity> m_8583_() { return new ArrayList<>(entities.values()); }

    public Entity m_8791_(java.util.UUID uuid) {
        for (Entity entity : entities.values()) {
            if (entity.m_20148_().equals(uuid)) return entity;
        }
        return null;
    }

    @Override
    public boolean m_7967_(Entity entity) {
        boolean added;
        if (entity instanceof ServerPlayer player) {
            addPlayer(player);
            added = true;
        } else {
            added = super.m_7967_(entity);
        }
        if (added) entityAddedListener.accept(entity);
        return added;
    }

    /** Told about every entity added to any server level (the client stand-in mirrors them). */
    public static void setEntityAddedListener(Consumer<Entity> listener) {
        entityAddedListener = listener == null ? entity -> { } : listener;
    }

    public BlockPos m_220360_() { return sharedSpawnPos; }

    public float m_220361_() { return sharedSpawnAngle; }

    public void m_8733_(BlockPos pos, float angle) {
        this.sharedSpawnPos = pos;
        this.sharedSpawnAngle = angle;
    }

    /** One server tick of this level: game time, then every entity (players included). */
    public void tick() {
        this.gameTime++;
        this.dayTime++;
        tickEntities();
    }

    // ---- sounds ----

    /** Records the sound and sends it to every player in its range but the excepted one. */
    @Override
    public void m_6263_(net.minecraft.world.entity.player.Player except, double x, double y, double z,
                        net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume,
                        float pitch) {
        super.m_6263_(except, x, y, z, sound, source, volume, pitch);
        double range = sound.getRange(volume);
        for (ServerPlayer player : new ArrayList<>(players)) {
            if (player != except && player.m_20275_(x, y, z) < range * range) {
                sendSound(player, new SoundRecord(except, x, y, z, sound, source, volume, pitch));
            }
        }
    }

    static void sendSound(ServerPlayer player, SoundRecord sound) {
        soundSink.accept(player, sound);
    }

    public static void setSoundSink(java.util.function.BiConsumer<ServerPlayer, SoundRecord> sink) {
        soundSink = sink == null ? (player, sound) -> { } : sink;
    }

    // ---- particles ----

    public <T extends ParticleOptions> int m_8767_(T options, double x, double y, double z, int count,
                                                    double dx, double dy, double dz, double speed) {
        // What reaches clients: the options written to the packet and read back by their type's deserializer.
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        options.m_7711_(buffer);
        ParticleOptions received = options.m_6012_().readFromNetwork(buffer);
        ParticleBatch batch = new ParticleBatch(this, received, x, y, z, count, dx, dy, dz, speed);
        sentParticles.add(batch);
        int sent = 0;
        for (ServerPlayer player : players) {
            if (player.m_20275_(x, y, z) < 32.0D * 32.0D) sent++;
        }
        particleSink.accept(batch);
        return sent;
    }

    /** Every sendParticles call so far. */
    public List<ParticleBatch> sentParticles() { return sentParticles; }

    /** Where sendParticles batches go (the client stand-in spawns them in its level). */
    public static void setParticleSink(Consumer<ParticleBatch> sink) {
        particleSink = sink == null ? batch -> { } : sink;
    }

    public record ParticleBatch(ServerLevel level, ParticleOptions options, double x, double y, double z, int count,
                                double dx, double dy, double dz, double speed) {
    }
}
