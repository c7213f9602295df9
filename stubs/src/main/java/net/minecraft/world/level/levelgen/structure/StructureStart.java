// Stand-in for Minecraft's StructureStart (net.minecraft.world.level.levelgen.structure), written for this project's calls.
package net.minecraft.world.level.levelgen.structure;

import java.util.function.Consumer;

import net.minecraft.world.level.WorldGenLevel;

/** One generated structure: its box, and its pieces, which place their blocks through the generating level. */
public class StructureStart {
    private final Structure structure;
    private final BoundingBox boundingBox;
    private final Consumer<WorldGenLevel> pieces;

    public StructureStart(Structure structure, BoundingBox boundingBox, Consumer<WorldGenLevel> pieces) {
        this.structure = structure;
        this.boundingBox = boundingBox;
        this.pieces = pieces;
    }

    public Structure structure() { return structure; }

    /** getBoundingBox */
    public BoundingBox m_73601_() { return boundingBox; }

    public void placeInChunk(WorldGenLevel level) { pieces.accept(level); }
}
