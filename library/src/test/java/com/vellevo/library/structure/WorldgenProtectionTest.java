package com.vellevo.library.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraftforge.fml.loading.StandInLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Places tagged and untagged structure starts into the server's level, decorates one chunk, and
 * checks which feature writes are kept.
 */
class WorldgenProtectionTest {
    private static final BlockState STONE = Blocks.f_50069_.m_49966_();
    private static ServerLevel level;

    @BeforeAll
    static void start() {
        StandInLauncher.start();
        level = StandInLauncher.server().m_129783_();
    }

    // Decorated: the arena's start chunk; the chunk east of it, which only references the arena; a chunk beside the
    // arena that does not reference it. Each case in its own row of chunks.
    @ParameterizedTest
    @CsvSource({"4, 0, 0", "6, 1, 0", "10, 1, 1"})
    void featureStepKeepsOutOfTaggedStructuresOnly(int row, int east, int south) {
        // Each case gets its own row of chunks so starts and blocks from other cases cannot
        // overlap. For example, row 6 gives z = 96.
        int z = row << 4;
        BlockPos arenaPiece = new BlockPos(65, 64, z + 1);
        // In the arena (in its start chunk and east of it), in the ruin, on open ground.
        List<BlockPos> targets = List.of(new BlockPos(66, 65, z + 2), new BlockPos(86, 65, z + 2),
                new BlockPos(66, 65, z + 10), new BlockPos(82, 65, z + 12));
        generate(new ChunkPos(4, row), new ChunkPos(4 + east, row + south), arenaPiece,
                (region, chunk) -> targets.forEach(pos -> region.m_7731_(pos, STONE, 2)));

        // Only the two arena targets stay air. The ruin and open-ground targets are written in
        // every case.
        assertEquals(List.of(true, true, false, false), targets.stream().map(pos -> level.m_8055_(pos).isAir()).toList());
        // The arena's own pieces are placed when a chunk that references it is decorated.
        assertEquals(south == 0, !level.m_8055_(arenaPiece).isAir());
    }

    @Test
    void onlyTheThreadPlacingFeaturesIsDecoratingAndOnlyDuringTheStep() {
        List<Boolean> seen = new ArrayList<>();
        WorldGenRegion region = generate(new ChunkPos(8, 8), new ChunkPos(8, 8), new BlockPos(129, 64, 129), (r, chunk) -> {
            // The second read runs on a pool thread, which must see false even in the middle of
            // the step.
            seen.add(WorldgenProtection.decorating());
            seen.add(CompletableFuture.supplyAsync(WorldgenProtection::decorating).join());
        });

        assertEquals(List.of(true, false), seen);
        // After generation the flag is false again, and a later write through the same region
        // returns true.
        assertFalse(WorldgenProtection.decorating());
        assertTrue(region.m_7731_(new BlockPos(130, 65, 130), STONE, 2));
    }

    // A tagged arena starting at the start chunk's corner (x +0..+23, so into the chunk east of it; z +0..+7; y 60..70)
    // and an untagged ruin south of it (x/z +0..+7/+8..+15); the chunks around `pos` get their references, then `pos`
    // is decorated.
    private static WorldGenRegion generate(ChunkPos start, ChunkPos pos, BlockPos arenaPiece,
                                           BiConsumer<WorldGenLevel, ChunkPos> feature) {
        Registry<Structure> structures = level.m_9598_().m_175515_(Registries.f_256944_);
        Structure arena = structures.get(new ResourceLocation("vellevo_test", "arena"));
        Structure ruin = structures.get(new ResourceLocation("vellevo_test", "ruin"));
        // For a start chunk at (4, 6), x = 64 and z = 96. The arena then spans x 64..87, so the
        // target at x 86 lies in chunk 5.
        int x = start.m_45604_();
        int z = start.m_45605_();
        // Both starts go in the start chunk. The loop below gives the nine chunks around pos their
        // references before pos is decorated.
        ChunkAccess chunk = level.getChunk(start.f_45578_, start.f_45579_);
        chunk.setStartForStructure(arena, new StructureStart(arena, new BoundingBox(x, 60, z, x + 23, 70, z + 7),
                region -> region.m_7731_(arenaPiece, STONE, 2)));
        chunk.setStartForStructure(ruin, new StructureStart(ruin, new BoundingBox(x, 60, z + 8, x + 7, 70, z + 15),
                region -> { }));
        WorldGenRegion region = new WorldGenRegion(level, pos, 1);
        StructureManager manager = level.m_215010_().m_220468_(region);
        ChunkGenerator generator = new ChunkGenerator(List.of(feature));
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                generator.m_223076_(region, manager, level.getChunk(pos.f_45578_ + dx, pos.f_45579_ + dz));
            }
        }
        generator.m_213609_(region, level.getChunk(pos.f_45578_, pos.f_45579_), manager);
        return region;
    }
}
