// Stand-in for Minecraft's WorldGenRegion (net.minecraft.server.level), written for this project's calls.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.material.FluidState;

/** The chunks around one generating chunk; blocks can only be written inside the writable radius. */
public class WorldGenRegion implements BlockGetter, WorldGenLevel {
    private final ServerLevel level;
    private final ChunkPos center;
    private final int writeRadius;

    public WorldGenRegion(ServerLevel level, ChunkPos center, int writeRadius) {
        this.level = level;
        this.center = center;
        this.writeRadius = writeRadius;
    }

    public ServerLevel m_6018_() { return level; }

    public ChunkPos m_143488_() { return center; }

    public boolean m_181157_(BlockPos pos) {
        int cx = pos.getX() >> 4;
        int cz = pos.getZ() >> 4;
        return Math.abs(cx - center.f_45578_) <= writeRadius && Math.abs(cz - center.f_45579_) <= writeRadius
                && !level.m_151570_(pos);
    }

    @Override
    public ChunkAccess getChunk(int x, int z) { return level.getChunk(x, z); }

    @Override
    public BlockState m_8055_(BlockPos pos) { return level.m_8055_(pos); }

    @Override
    public FluidState m_6425_(BlockPos pos) { return level.m_6425_(pos); }

    public boolean m_6933_(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (!m_181157_(pos)) return false;
        // Writes straight into the ServerLevel and ignores recursionLeft; Minecraft's
        // WorldGenRegion writes into the region's own chunk, handling block entities and
        // post-processing.
        return level.m_7731_(pos, state, flags);
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        return m_6933_(pos, state, flags, 512);
    }
}
