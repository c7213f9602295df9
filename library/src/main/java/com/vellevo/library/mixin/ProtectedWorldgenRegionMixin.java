/*
 * Blocks block placement in protected areas during decoration. While
 * WorldgenProtection.decorating() is true, setBlock on a WorldGenRegion returns false without
 * placing when the position falls in any box from WorldgenProtection.regions. Outside decoration,
 * every write goes through.
 */
package com.vellevo.library.mixin;

import com.vellevo.library.structure.WorldgenProtection;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(WorldGenRegion.class)
public abstract class ProtectedWorldgenRegionMixin {
    /**
     * Filled lazily on the first decorating write and kept for the life of this region instance.
     * Later changes to WorldgenProtection's regions are not picked up here.
     */
    @Unique
    private List<BoundingBox> vellevo$decorationExclusions;

    @Inject(method = "setBlock", at = @At("HEAD"), cancellable = true)
    private void vellevo$keepDecorationsOutside(BlockPos pos, BlockState state, int flags, int depth, CallbackInfoReturnable<Boolean> ci) {
        if (!WorldgenProtection.decorating()) {
            return;
        }
        // The box list is built only once the region is first written while decorating. Regions
        // never decorated never compute it.
        if (this.vellevo$decorationExclusions == null) {
            this.vellevo$decorationExclusions = WorldgenProtection.regions((WorldGenRegion) (Object) this);
        }
        for (BoundingBox box : this.vellevo$decorationExclusions) {
            // The first box whose m_71051_ accepts pos wins. An empty list blocks nothing.
            if (box.m_71051_(pos)) {
                ci.setReturnValue(false);
                return;
            }
        }
    }
}
