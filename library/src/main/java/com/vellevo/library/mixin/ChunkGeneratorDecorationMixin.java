/*
 * Wraps the chunk generator's biome decoration so that WorldgenProtection's per-thread decorating
 * state is set at method entry, cleared just before the list forEach call, set again just after
 * it, and cleared at return.
 */
package com.vellevo.library.mixin;

import com.vellevo.library.structure.WorldgenProtection;

import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Marks the feature step of a chunk for {@link WorldgenProtection}. Structure pieces, which the same step places
 * (a forEach over the structure starts the chunk references), are not decorations and stay unmarked.
 */
@Mixin(ChunkGenerator.class)
public abstract class ChunkGeneratorDecorationMixin {
    /**
     * Both the chunk and the structure manager are stored, since the protection lookup reads each
     * of them.
     */
    @Inject(method = "applyBiomeDecoration", at = @At("HEAD"))
    private void vellevo$beginDecoration(WorldGenLevel level, ChunkAccess chunk, StructureManager structures, CallbackInfo ci) {
        WorldgenProtection.setDecorating(chunk, structures);
    }

    /**
     * Without an ordinal this matches every List.forEach call in the method, and each one is
     * bracketed the same way.
     */
    @Inject(method = "applyBiomeDecoration",
            at = @At(value = "INVOKE", target = "Ljava/util/List;forEach(Ljava/util/function/Consumer;)V"))
    private void vellevo$pauseForStructurePieces(WorldGenLevel level, ChunkAccess chunk, StructureManager structures, CallbackInfo ci) {
        WorldgenProtection.setDecorating(null, null);
    }

    @Inject(method = "applyBiomeDecoration",
            at = @At(value = "INVOKE", target = "Ljava/util/List;forEach(Ljava/util/function/Consumer;)V", shift = At.Shift.AFTER))
    private void vellevo$resumeAfterStructurePieces(WorldGenLevel level, ChunkAccess chunk, StructureManager structures, CallbackInfo ci) {
        WorldgenProtection.setDecorating(chunk, structures);
    }

    /**
     * RETURN injects before each return in the method, so an early exit also clears the state.
     */
    @Inject(method = "applyBiomeDecoration", at = @At("RETURN"))
    private void vellevo$endDecoration(WorldGenLevel level, ChunkAccess chunk, StructureManager structures, CallbackInfo ci) {
        WorldgenProtection.setDecorating(null, null);
    }
}
