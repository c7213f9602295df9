// Stand-in for Minecraft's Block (net.minecraft.world.level.block), written for this project's calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class Block {
    private final String name;
    private final boolean solid;
    private final FluidState fluid;
    private final BlockState defaultState;

    /**
     * Minecraft builds a block from properties; here name, solidity and fluid are fixed
     * constructor arguments.
     */
    public Block(String name, boolean solid, FluidState fluid) {
        this.name = name;
        this.solid = solid;
        this.fluid = fluid;
        this.defaultState = new BlockState(this);
    }

    public BlockState m_49966_() { return defaultState; }

    public String name() { return name; }

    public boolean solid() { return solid; }

    public FluidState fluid() { return fluid; }

    @Override
    public String toString() { return "Block{" + name + "}"; }
}
