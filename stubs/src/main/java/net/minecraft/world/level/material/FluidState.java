// Stand-in for Minecraft's FluidState (net.minecraft.world.level.material), written for this project's calls.
package net.minecraft.world.level.material;

public final class FluidState {
    /**
     * Only three states, with no amount, unlike Minecraft's.
     */
    public static final FluidState EMPTY = new FluidState("empty");
    public static final FluidState WATER = new FluidState("water");
    public static final FluidState LAVA = new FluidState("lava");

    private final String name;

    private FluidState(String name) { this.name = name; }

    public boolean m_76178_() { return this == EMPTY; }

    @Override
    public String toString() { return name; }
}
