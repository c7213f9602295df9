// Stand-in for Minecraft's StatType (net.minecraft.stats), written for this project's calls.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

public class StatType<T> {
    private final Map<T, Stat<T>> map = new HashMap<>();
    private final String name;

    public StatType(String name) { this.name = name; }

    public boolean m_12897_(T value) { return map.containsKey(value); }

    public Stat<T> m_12899_(T value, StatFormatter formatter) {
        return map.computeIfAbsent(value, v -> new Stat<>(this, v, formatter));
    }

    public Stat<T> m_12902_(T value) { return m_12899_(value, StatFormatter.f_12873_); }

    public String name() { return name; }
}
