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

class WorldgenProtectionTest {
    private static final BlockState STONE = Blocks.f_50069_.m_49966_();
    private static ServerLevel level;

    @BeforeAll
    static void start() {
        StandInLauncher.start();
        level = StandInLauncher.server().m_129783_();
    }

    @Test
    void featureStepKeepsOutOfTaggedStructuresOnly() {
        BlockPos arenaPiece = new BlockPos(65, 64, 65);
        BlockPos inArena = new BlockPos(66, 65, 66);
        BlockPos inRuin = new BlockPos(74, 65, 66);
        BlockPos open = new BlockPos(66, 65, 76);
        generate(new ChunkPos(4, 4), arenaPiece,
                (region, chunk) -> List.of(inArena, inRuin, open).forEach(pos -> region.m_7731_(pos, STONE, 2)));

        assertTrue(level.m_8055_(inArena).isAir());
        assertFalse(level.m_8055_(inRuin).isAir());
        assertFalse(level.m_8055_(open).isAir());
        assertFalse(level.m_8055_(arenaPiece).isAir());
    }

    @Test
    void onlyTheThreadPlacingFeaturesIsDecoratingAndOnlyDuringTheStep() {
        List<Boolean> seen = new ArrayList<>();
        WorldGenRegion region = generate(new ChunkPos(8, 8), new BlockPos(129, 64, 129), (r, chunk) -> {
            seen.add(WorldgenProtection.decorating());
            seen.add(CompletableFuture.supplyAsync(WorldgenProtection::decorating).join());
        });

        assertEquals(List.of(true, false), seen);
        assertFalse(WorldgenProtection.decorating());
        assertTrue(region.m_7731_(new BlockPos(130, 65, 130), STONE, 2));
    }

    // A chunk with a tagged arena (x/z +0..+7, y 60..70 from the chunk's corner) and an untagged ruin beside it.
    private static WorldGenRegion generate(ChunkPos pos, BlockPos arenaPiece, BiConsumer<WorldGenLevel, ChunkPos> feature) {
        Registry<Structure> structures = level.m_9598_().m_175515_(Registries.f_256944_);
        Structure arena = structures.get(new ResourceLocation("vellevo_test", "arena"));
        Structure ruin = structures.get(new ResourceLocation("vellevo_test", "ruin"));
        int x = pos.m_45604_();
        int z = pos.m_45605_();
        ChunkAccess chunk = new ChunkAccess(pos);
        chunk.setStartForStructure(arena, new StructureStart(arena, new BoundingBox(x, 60, z, x + 7, 70, z + 7),
                region -> region.m_7731_(arenaPiece, STONE, 2)));
        chunk.setStartForStructure(ruin, new StructureStart(ruin, new BoundingBox(x + 8, 60, z, x + 15, 70, z + 7),
                region -> { }));
        WorldGenRegion region = new WorldGenRegion(level, pos, 1);
        new ChunkGenerator(List.of(feature)).m_213609_(region, chunk, new StructureManager());
        return region;
    }
}
