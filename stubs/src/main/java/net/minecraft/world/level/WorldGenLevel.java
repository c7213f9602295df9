// Stand-in for Minecraft's WorldGenLevel (net.minecraft.world.level), written for this project's calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/** The level that world generation writes through (a WorldGenRegion during generation). */
public interface WorldGenLevel {
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    ChunkAccess getChunk(int x, int z);
}
