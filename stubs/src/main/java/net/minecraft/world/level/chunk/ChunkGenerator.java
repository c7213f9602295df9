// Stand-in for Minecraft's ChunkGenerator (net.minecraft.world.level.chunk), written for this project's calls.
package net.minecraft.world.level.chunk;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** Generates chunks; its features are placers that write through the generating level at a chunk. */
public class ChunkGenerator {
    private final List<BiConsumer<WorldGenLevel, ChunkPos>> features;

    public ChunkGenerator(List<BiConsumer<WorldGenLevel, ChunkPos>> features) {
        this.features = List.copyOf(features);
    }

    /** applyBiomeDecoration: the chunk's structure pieces are placed, then its features. */
    public void m_213609_(WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager) {
        List<StructureStart> starts = List.copyOf(chunk.m_6633_().values());
        starts.forEach(start -> start.placeInChunk(level));
        for (BiConsumer<WorldGenLevel, ChunkPos> feature : features) {
            feature.accept(level, chunk.m_7697_());
        }
    }
}
