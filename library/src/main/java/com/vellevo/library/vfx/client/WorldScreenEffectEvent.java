package com.vellevo.library.vfx.client;

import net.minecraftforge.eventbus.api.Event;

/** Event for screen-space world effects, carrying the frame's partial tick. */
public final class WorldScreenEffectEvent extends Event {
    /**
     * TimeStopScreenEffects adds this to the level's game time to sample effect progress.
     */
    private final float partialTick;

    public WorldScreenEffectEvent(float partialTick) {
        this.partialTick = partialTick;
    }

    public float partialTick() {
        return partialTick;
    }
}
