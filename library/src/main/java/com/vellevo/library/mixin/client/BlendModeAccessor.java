/*
 * Exposes BlendMode's static lastApplied field through a Mixin accessor, so other code can read it
 * and overwrite it.
 */
package com.vellevo.library.mixin.client;

import com.mojang.blaze3d.shaders.BlendMode;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(BlendMode.class)
public interface BlendModeAccessor {
    @Accessor("lastApplied")
    static BlendMode vellevo$getLastApplied() {
        // Mixin supplies the real body when it applies the accessor; this throw only runs if that
        // never happened.
        throw new AssertionError();
    }

    @Accessor("lastApplied")
    static void vellevo$setLastApplied(BlendMode value) {
        throw new AssertionError();
    }
}
