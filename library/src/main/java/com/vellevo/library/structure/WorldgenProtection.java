package com.vellevo.library.structure;

import com.vellevo.library.VelleVoLibraryMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * Keeps generated decoration out of protected structures: while a chunk's features are placed, blocks inside the
 * bounding box of a structure in {@link #PROTECTED_STRUCTURES} that the chunk or one of its eight neighbours references
 * (a start is stored in one chunk, every chunk its box covers references it) are refused. Boss mods add their
 * structures to the tag {@code star_fantasy_library:protected_from_decoration}.
 */
public final class WorldgenProtection {
    public static final TagKey<Structure> PROTECTED_STRUCTURES =
            TagKey.m_203882_(Registries.f_256944_, VelleVoLibraryMod.id("protected_from_decoration"));

    // The chunk whose features this thread is placing, with the structure manager of its region, if any.
    private static final ThreadLocal<Decorating> DECORATING = new ThreadLocal<>();

    /**
     * The structure manager is stored per chunk because regions() needs the one belonging to the
     * chunk being decorated, not the region passed in.
     */
    private record Decorating(ChunkAccess chunk, StructureManager structures) {
    }

    private WorldgenProtection() {
    }

    /**
     * True only on a thread between setDecorating(chunk, ...) and setDecorating(null, ...).
     */
    public static boolean decorating() {
        return DECORATING.get() != null;
    }

    /**
     * Null clears the thread's entry. A caller that skips clearing leaves worker threads
     * protecting a stale chunk.
     */
    public static void setDecorating(ChunkAccess chunk, StructureManager structures) {
        if (chunk == null) {
            DECORATING.remove();
        } else {
            DECORATING.set(new Decorating(chunk, structures));
        }
    }

    /**
     * With no chunk set, this returns an empty, modifiable list. Boxes are not deduplicated, so a
     * structure referenced from several of the nine chunks can appear more than once.
     */
    public static List<BoundingBox> regions(WorldGenRegion region) {
        Decorating decorating = DECORATING.get();
        List<BoundingBox> boxes = new ArrayList<>();
        if (decorating == null) {
            return boxes;
        }
        Registry<Structure> structures = region.m_6018_().m_9598_().m_175515_(Registries.f_256944_);
        ChunkPos center = decorating.chunk().m_7697_();
        // This is a 3×3 chunk window around the decorated chunk, since features placed there may
        // reach into neighbouring chunks.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // Only structures whose registry entry is in PROTECTED_STRUCTURES contribute a
                // box.
                decorating.structures().m_220477_(new ChunkPos(center.f_45578_ + dx, center.f_45579_ + dz),
                        structure -> structures.m_7854_(structure)
                                .filter(key -> structures.m_246971_(key).m_203656_(PROTECTED_STRUCTURES)).isPresent())
                        .forEach(start -> boxes.add(start.m_73601_()));
            }
        }
        return boxes;
    }
}
