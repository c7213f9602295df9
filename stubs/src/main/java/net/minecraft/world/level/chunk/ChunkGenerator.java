// Stand-in for Minecraft's ChunkGenerator (net.minecraft.world.level.chunk), written for this project's calls.
package net.minecraft.world.level.chunk;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** Generates chunks; its features are placers that write through the generating level at a chunk. */
public class ChunkGenerator {
    private final List<BiConsumer<WorldGenLevel, ChunkPos>> features;

    public ChunkGenerator(List<BiConsumer<WorldGenLevel, ChunkPos>> features) {
        this.features = List.copyOf(features);
    }

    /** createReferences: the chunk references every start, within eight chunks, whose box covers it. */
    public void m_223076_(WorldGenLevel level, StructureManager structureManager, ChunkAccess chunk) {
        ChunkPos pos = chunk.m_7697_();
        for (int x = pos.f_45578_ - 8; x <= pos.f_45578_ + 8; x++) {
            for (int z = pos.f_45579_ - 8; z <= pos.f_45579_ + 8; z++) {
                ChunkAccess other = level.getChunk(x, z);
                other.m_6633_().forEach((structure, start) -> {
                    BoundingBox box = start.m_73601_();
                    if (box.m_162395_() <= pos.m_45608_() && box.m_162399_() >= pos.m_45604_()
                            && box.m_162398_() <= pos.m_45609_() && box.m_162401_() >= pos.m_45605_()) {
                        chunk.addReferenceForStructure(structure, other.m_7697_());
                    }
                });
            }
        }
    }

    /** applyBiomeDecoration: the pieces of the starts the chunk references are placed, then its features. */
    public void m_213609_(WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager) {
        structureManager.m_220477_(chunk.m_7697_(), structure -> true).forEach(start -> start.placeInChunk(level));
        for (BiConsumer<WorldGenLevel, ChunkPos> feature : features) {
            feature.accept(level, chunk.m_7697_());
        }
    }
}
