// Stand-in for Minecraft's Heightmap (net.minecraft.world.level.levelgen), written for this project's calls.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE_WG, WORLD_SURFACE, OCEAN_FLOOR_WG, OCEAN_FLOOR, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES;

        /** Whether a block counts as the surface for this heightmap. */
        public boolean counts(BlockState state) {
            return switch (this) {
                case WORLD_SURFACE_WG, WORLD_SURFACE -> !state.isAir();
                case MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES -> state.m_280555_() || !state.getFluidState().m_76178_();
                default -> state.m_280555_();
            };
        }
    }
}
