package com.vellevo.library.structure;

import com.vellevo.library.VelleVoLibraryMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * Keeps generated decoration out of protected structures: while a chunk's features are placed, blocks inside the
 * bounding box of a structure in {@link #PROTECTED_STRUCTURES} that starts in that chunk are refused. Boss mods add
 * their structures to the tag {@code star_fantasy_library:protected_from_decoration}.
 */
public final class WorldgenProtection {
    public static final TagKey<Structure> PROTECTED_STRUCTURES =
            TagKey.m_203882_(Registries.f_256944_, VelleVoLibraryMod.id("protected_from_decoration"));

    // The chunk whose features this thread is placing, if any.
    private static final ThreadLocal<ChunkAccess> DECORATING = new ThreadLocal<>();

    private WorldgenProtection() {
    }

    public static boolean decorating() {
        return DECORATING.get() != null;
    }

    public static void setDecorating(ChunkAccess chunk) {
        if (chunk == null) {
            DECORATING.remove();
        } else {
            DECORATING.set(chunk);
        }
    }

    public static List<BoundingBox> regions(WorldGenRegion region) {
        ChunkAccess chunk = DECORATING.get();
        List<BoundingBox> boxes = new ArrayList<>();
        if (chunk == null) {
            return boxes;
        }
        Registry<Structure> structures = region.m_6018_().m_9598_().m_175515_(Registries.f_256944_);
        chunk.m_6633_().forEach((structure, start) -> structures.m_7854_(structure)
                .filter(key -> structures.m_246971_(key).m_203656_(PROTECTED_STRUCTURES))
                .ifPresent(key -> boxes.add(start.m_73601_())));
        return boxes;
    }
}
