// Stand-in for Minecraft's AbstractClientPlayer (net.minecraft.client.player), written for this project's calls.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    public final ClientLevel f_108545_;

    /**
     * Minecraft's constructor takes the level and a GameProfile instead.
     */
    protected AbstractClientPlayer(ClientLevel level, BlockPos pos, float yRot, String name, UUID uuid) {
        super(level, pos, yRot, name, uuid);
        this.f_108545_ = level;
    }
}
