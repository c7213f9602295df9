// Stand-in for Minecraft's GameType (net.minecraft.world.level), written for this project's calls.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public boolean m_46409_() { return this == CREATIVE; }

    public boolean m_46408_() { return this == SURVIVAL || this == ADVENTURE; }
}
