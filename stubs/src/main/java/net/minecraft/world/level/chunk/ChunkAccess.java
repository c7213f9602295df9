// Stand-in for Minecraft's ChunkAccess (net.minecraft.world.level.chunk), written for this project's calls.
package net.minecraft.world.level.chunk;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** A chunk being generated: its position, the structures that start in it and the start chunks it references. */
public class ChunkAccess {
    private final ChunkPos pos;
    private final Map<Structure, StructureStart> starts = new LinkedHashMap<>();
    private final Map<Structure, Set<ChunkPos>> references = new LinkedHashMap<>();

    public ChunkAccess(ChunkPos pos) { this.pos = pos; }

    /** getPos */
    public ChunkPos m_7697_() { return pos; }

    /** getAllStarts */
    public Map<Structure, StructureStart> m_6633_() { return Collections.unmodifiableMap(starts); }

    /**
     * Unlike Minecraft, neither setter here marks the chunk unsaved.
     */
    public void setStartForStructure(Structure structure, StructureStart start) { starts.put(structure, start); }

    public Map<Structure, Set<ChunkPos>> getAllReferences() { return Collections.unmodifiableMap(references); }

    public void addReferenceForStructure(Structure structure, ChunkPos startChunk) {
        references.computeIfAbsent(structure, key -> new LinkedHashSet<>()).add(startChunk);
    }
}
