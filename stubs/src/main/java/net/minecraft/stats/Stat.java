// Stand-in for Minecraft's Stat (net.minecraft.stats), written for this project's calls.
package net.minecraft.stats;

public class Stat<T> {
    private final StatType<T> type;
    private final T value;
    private final StatFormatter formatter;

    protected Stat(StatType<T> type, T value, StatFormatter formatter) {
        this.type = type;
        this.value = value;
        this.formatter = formatter;
    }

    public StatType<T> m_12859_() { return type; }

    public T m_12867_() { return value; }

    public String m_12860_(int amount) { return formatter.m_12880_(amount); }

    @Override
    public String toString() { return "Stat{" + type.name() + ":" + value + "}"; }
}
