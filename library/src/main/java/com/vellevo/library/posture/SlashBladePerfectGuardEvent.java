package com.vellevo.library.posture;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraftforge.eventbus.api.Event;

/**
 * Posted when a player's attack ends cancelled after SlashBlade's A1 guard motion fired during it.
 */
public final class SlashBladePerfectGuardEvent extends Event {
    private final ServerPlayer player;
    private final DamageSource source;

    /**
     * Not marked cancelable, so listeners can only observe. Both fields are stored exactly as
     * passed.
     */
    public SlashBladePerfectGuardEvent(ServerPlayer player, DamageSource source) {
        this.player = player;
        this.source = source;
    }

    public ServerPlayer player() {
        return player;
    }

    public DamageSource source() {
        return source;
    }
}
