/*
 * A LivingAttackEvent built from a server player and a damage source, always with a fixed amount
 * of 1.
 */
package com.vellevo.library.posture;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraftforge.event.entity.living.LivingAttackEvent;

public final class GuardProbeEvent extends LivingAttackEvent {
    public GuardProbeEvent(ServerPlayer player, DamageSource source) {
        super(player, source, 1.0F);
    }
}
