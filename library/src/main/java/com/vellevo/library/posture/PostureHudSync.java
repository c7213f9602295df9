/*
 * Sends a server entity's posture as a bead count to every client tracking that entity and to the
 * entity itself. It is keyed by a boss event UUID so clients can tie it to a boss bar.
 */
package com.vellevo.library.posture;

import com.vellevo.library.network.PostureHudMessage;
import com.vellevo.library.network.VelleVoLibraryNetwork;

import java.util.UUID;

import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.PacketDistributor;

public final class PostureHudSync {
    private PostureHudSync() {
    }

    public static void sync(Entity entity, ServerBossEvent bossEvent, int currentPosture, int maxPosture, boolean visible) {
        if (bossEvent == null) {
            return;
        }
        sync(entity, bossEvent.m_18860_(), currentPosture, maxPosture, visible);
    }

    public static void sync(Entity entity, UUID bossEventId, int currentPosture, int maxPosture, boolean visible) {
        // Nothing is sent for a null entity or id, or when the level's m_5776_ check is true.
        if (entity == null || entity.m_9236_().m_5776_() || bossEventId == null) {
            return;
        }

        // Clamps before sending: a max of 0 becomes 1, and current 7 with max 5 becomes 5.
        int max = Math.max(1, maxPosture);
        int current = Math.max(0, Math.min(currentPosture, max));
        VelleVoLibraryNetwork.INSTANCE.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity),
                new PostureHudMessage(entity.m_19879_(), bossEventId, current, max, visible)
        );
    }

    public static void hide(Entity entity, ServerBossEvent bossEvent, int maxPosture) {
        // visible false makes PostureHudClientState drop its entry for this id.
        sync(entity, bossEvent, 0, Math.max(1, maxPosture), false);
    }
}
