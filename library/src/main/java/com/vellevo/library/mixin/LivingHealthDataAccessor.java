/*
 * Exposes LivingEntity's static DATA_HEALTH_ID key through Mixin. The AssertionError body is
 * reached only if the accessor was not applied.
 */
package com.vellevo.library.mixin;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LivingEntity.class)
public interface LivingHealthDataAccessor {
    @Accessor("DATA_HEALTH_ID")
    static EntityDataAccessor<Float> velleVoLibrary$healthKey() {
        throw new AssertionError("Mixin accessor not applied");
    }
}
