// Stand-in for Minecraft's ServerStatsCounter (net.minecraft.stats), written for this project's calls.
package net.minecraft.stats;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerStatsCounter extends StatsCounter {
    private final MinecraftServer server;
    private final Set<Stat<?>> dirty = new HashSet<>();

    /**
     * Unlike Minecraft's ServerStatsCounter, this stub takes no stats file, so every counter
     * starts empty instead of being loaded from disk.
     */
    public ServerStatsCounter(MinecraftServer server) { this.server = server; }

    @Override
    public void m_6085_(Player player, Stat<?> stat, int value) {
        super.m_6085_(player, stat, value);
        dirty.add(stat);
    }

    public Set<Stat<?>> dirtyStats() { return dirty; }
}
