/*
 * Client-side store of the latest posture for each boss event UUID. accept fills it from network
 * messages and the renderer reads it through get. Entries older than five seconds are treated as
 * gone, both on lookup and when prune runs.
 */
package com.vellevo.library.posture.client;

import com.vellevo.library.network.PostureHudMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class PostureHudClientState {
    private static final Map<UUID, HudState> STATES = new HashMap<>();
    private static final long EXPIRE_MILLIS = 5000L;

    private PostureHudClientState() {
    }

    public static void accept(PostureHudMessage message) {
        // A hidden message removes the entry instead of storing it.
        if (!message.visible()) {
            STATES.remove(message.bossEventId());
            return;
        }

        // Clamped again on receipt, so the renderer sees max of at least 1 and current between 0
        // and max.
        int maxPosture = Math.max(1, message.maxPosture());
        int currentPosture = Math.max(0, Math.min(message.currentPosture(), maxPosture));
        STATES.put(
                message.bossEventId(),
                new HudState(message.entityId(), currentPosture, maxPosture, System.currentTimeMillis())
        );
    }

    public static HudState get(UUID bossEventId) {
        HudState state = STATES.get(bossEventId);
        if (state == null) {
            return null;
        }
        // Expired entries are removed as they are read, so if the server stops sending, the beads
        // vanish after five seconds.
        if (System.currentTimeMillis() - state.lastUpdateMillis() > EXPIRE_MILLIS) {
            STATES.remove(bossEventId);
            return null;
        }
        return state;
    }

    public static void clear() {
        STATES.clear();
    }

    public static void prune() {
        long now = System.currentTimeMillis();
        STATES.values().removeIf(state -> now - state.lastUpdateMillis() > EXPIRE_MILLIS);
    }

    public record HudState(int entityId, int currentPosture, int maxPosture, long lastUpdateMillis) {
    }
}
