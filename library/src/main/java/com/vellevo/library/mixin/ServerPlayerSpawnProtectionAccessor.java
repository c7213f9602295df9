/*
 * Exposes a setter for ServerPlayer's spawnInvulnerableTime, in ticks.
 */
package com.vellevo.library.mixin;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ServerPlayer.class)
public interface ServerPlayerSpawnProtectionAccessor {
    @Accessor("spawnInvulnerableTime")
    void velleVoLibrary$setSpawnInvulnerableTime(int ticks);
}
