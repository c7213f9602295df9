// Stand-in for Forge's ClientPlayerNetworkEvent (net.minecraftforge.client.event), written for this project's calls.
package net.minecraftforge.client.event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    private final Player player;

    /**
     * Holds only a player; Forge's event also carries the game mode and network connection.
     */
    protected ClientPlayerNetworkEvent(Player player) {
        this.player = player;
    }

    /** The client's local player (may be null when logging out without one). */
    public Player getPlayer() {
        return player;
    }

    public static class LoggingIn extends ClientPlayerNetworkEvent {
        public LoggingIn(Player player) {
            super(player);
        }
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(Player player) {
            super(player);
        }
    }

    public static class Clone extends ClientPlayerNetworkEvent {
        private final Player oldPlayer;

        public Clone(Player oldPlayer, Player newPlayer) {
            super(newPlayer);
            this.oldPlayer = oldPlayer;
        }

        public Player getOldPlayer() {
            return oldPlayer;
        }

        public Player getNewPlayer() {
            return getPlayer();
        }
    }
}
