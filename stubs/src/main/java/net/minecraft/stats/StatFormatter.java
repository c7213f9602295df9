// Stand-in for Minecraft's StatFormatter (net.minecraft.stats), written for this project's calls.
package net.minecraft.stats;

public interface StatFormatter {
    StatFormatter f_12873_ = value -> Integer.toString(value);
    StatFormatter f_12876_ = value -> String.format("%.2f s", value / 20.0D);

    String m_12880_(int value);
}
