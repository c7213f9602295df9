// Stand-in for Minecraft's PlayerList (net.minecraft.server.players), written for this project's calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.Team;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final List<Component> broadcasts = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public MinecraftServer m_7873_() { return server; }

    public List<ServerPlayer> m_11314_() { return players; }

    public int m_11309_() { return players.size(); }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer player : players) if (player.m_20148_().equals(id)) return player;
        return null;
    }

    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer player : players) if (player.m_6302_().equalsIgnoreCase(name)) return player;
        return null;
    }

    public void addPlayer(ServerPlayer player) {
        if (!players.contains(player)) players.add(player);
    }

    public void m_11286_(ServerPlayer player) {
        players.remove(player);
        player.m_284548_().removePlayer(player);
    }

    /**
     * Respawns a player: a new ServerPlayer with the same name and id replaces the old one, copying what
     * vanilla copies (everything when alive, inventory and experience when keepInventory is on).
     */
    public ServerPlayer m_11236_(ServerPlayer old, boolean alive) {
        players.remove(old);
        old.m_284548_().removePlayer(old);
        old.m_142687_(net.minecraft.world.entity.Entity.RemovalReason.DISCARDED);
        ServerLevel level = server.m_129880_(old.m_8963_());
        BlockPos respawn = old.m_8961_();
        java.util.Optional<net.minecraft.world.phys.Vec3> position = level != null && respawn != null
                ? Player.m_36130_(level, respawn, old.m_8962_(), old.m_8964_(), alive) : java.util.Optional.empty();
        if (level == null || position.isEmpty()) level = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, level, old.m_6302_(), old.m_20148_());
        player.m_9015_(old, alive);
        player.m_9158_(old.m_8963_(), old.m_8961_(), old.m_8962_(), old.m_8964_(), false);
        if (position.isPresent()) {
            net.minecraft.world.phys.Vec3 pos = position.get();
            player.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, old.m_8962_(), 0.0F);
        }
        players.add(player);
        level.addPlayer(player);
        return player;
    }

    /** Every message broadcast to all players (each player also receives it). */
    public List<Component> broadcastMessages() { return broadcasts; }

    public void m_240416_(Component message, boolean overlay) {
        broadcasts.add(message);
        for (ServerPlayer player : players) player.m_240418_(message, overlay);
    }

    /** To the player's team mates (everyone but the player when it has no team). */
    public void m_215621_(Player source, Component message) {
        Team team = source.m_5647_();
        if (team == null) return;
        for (ServerPlayer player : players) {
            if (player != source && player.m_5647_() == team) player.m_213846_(message);
        }
    }

    /** To everyone outside the player's team (everyone when it has no team). */
    public void m_215649_(Player source, Component message) {
        Team team = source.m_5647_();
        if (team == null) {
            m_240416_(message, false);
            return;
        }
        for (ServerPlayer player : players) {
            if (player.m_5647_() != team) player.m_213846_(message);
        }
    }
}
