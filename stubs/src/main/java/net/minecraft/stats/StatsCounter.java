// Stand-in for Minecraft's StatsCounter (net.minecraft.stats), written for this project's calls.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;

public class StatsCounter {
    protected final Map<Stat<?>, Integer> stats = new HashMap<>();

    public void m_13023_(Player player, Stat<?> stat, int amount) {
        long value = (long) m_13015_(stat) + amount;
        m_6085_(player, stat, (int) Math.min(value, Integer.MAX_VALUE));
    }

    public void m_6085_(Player player, Stat<?> stat, int value) { stats.put(stat, value); }

    /** Copies every value into another counter (a respawned player keeps its stats). */
    public void copyInto(StatsCounter other) { other.stats.putAll(stats); }

    public int m_13015_(Stat<?> stat) { return stats.getOrDefault(stat, 0); }
}
