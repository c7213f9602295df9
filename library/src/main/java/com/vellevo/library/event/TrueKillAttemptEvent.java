package com.vellevo.library.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * 可取消的真击杀尝试事件，携带玩家、伤害来源与伤害值。
 * <p>
 * Cancelable event carrying the player, damage source and damage of a
 * true kill attempt.
 * </p>
 */
@Cancelable
public final class TrueKillAttemptEvent extends Event {
    /**
     * All fields are final. Listeners can only read them, and can cancel the event to stop the
     * attempt.
     */
    private final ServerPlayer player;
    private final DamageSource source;
    private final float damage;

    /**
     * The damage is stored exactly as passed in, with no range checks.
     */
    public TrueKillAttemptEvent(ServerPlayer player, DamageSource source, float damage) {
        this.player = player;
        this.source = source;
        this.damage = damage;
    }

    public ServerPlayer player() {
        return player;
    }

    public DamageSource source() {
        return source;
    }

    public float damage() {
        return damage;
    }
}
