// Stand-in for Minecraft's Shapes (net.minecraft.world.phys.shapes), written for this project's calls.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D)));

    private Shapes() {
    }

    /** empty */
    public static VoxelShape m_83040_() {
        return EMPTY;
    }

    /** block: the full unit cube. */
    public static VoxelShape m_83144_() {
        return BLOCK;
    }

    public static VoxelShape create(AABB box) {
        return new VoxelShape(List.of(box));
    }
}
