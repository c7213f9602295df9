// Stand-in for Minecraft's StructureManager (net.minecraft.world.level), written for this project's calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** Finds structure starts through a level's chunks: a chunk's references name the chunks holding the starts. */
public class StructureManager {
    private final WorldGenLevel level;

    public StructureManager(WorldGenLevel level) { this.level = level; }

    /** forWorldGenRegion */
    public StructureManager m_220468_(WorldGenRegion region) { return new StructureManager(region); }

    /** startsForStructure: the starts, of the structures the predicate accepts, that the chunk references. */
    public List<StructureStart> m_220477_(ChunkPos pos, Predicate<Structure> predicate) {
        List<StructureStart> starts = new ArrayList<>();
        level.getChunk(pos.f_45578_, pos.f_45579_).getAllReferences().forEach((structure, chunks) -> {
            if (!predicate.test(structure)) return;
            for (ChunkPos chunk : chunks) {
                StructureStart start = level.getChunk(chunk.f_45578_, chunk.f_45579_).m_6633_().get(structure);
                if (start != null) starts.add(start);
            }
        });
        return starts;
    }
}
