// Stand-in for Minecraft's BlockState (net.minecraft.world.level.block.state), written for this project's calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block m_60734_() { return block; }

    public boolean isAir() { return !block.solid() && block.fluid().m_76178_(); }

    public boolean m_280555_() { return block.solid(); }

    /**
     * Ignores level, pos and face; Minecraft decides from the block's shape on that face, not from
     * solid().
     */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) { return block.solid(); }

    public FluidState getFluidState() { return block.fluid(); }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return block.solid() ? Shapes.m_83144_() : Shapes.m_83040_();
    }

    @Override
    public String toString() { return block.toString(); }
}
