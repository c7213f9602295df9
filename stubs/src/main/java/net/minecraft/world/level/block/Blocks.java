// Stand-in for Minecraft's Blocks (net.minecraft.world.level.block), written for this project's calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.FluidState;

public final class Blocks {
    public static final Block f_50016_ = new Block("minecraft:air", false, FluidState.EMPTY);
    public static final Block f_50069_ = new Block("minecraft:stone", true, FluidState.EMPTY);
    public static final Block f_50440_ = new Block("minecraft:grass_block", true, FluidState.EMPTY);
    public static final Block f_50752_ = new Block("minecraft:bedrock", true, FluidState.EMPTY);
    /**
     * Water and lava here have one fixed fluid, with no level or flowing forms.
     */
    public static final Block f_49990_ = new Block("minecraft:water", false, FluidState.WATER);
    public static final Block f_49991_ = new Block("minecraft:lava", false, FluidState.LAVA);

    private Blocks() {
    }
}
