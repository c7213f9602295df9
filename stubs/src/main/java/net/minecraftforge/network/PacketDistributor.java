// Stand-in for Forge's PacketDistributor (net.minecraftforge.network), written for this project's calls.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Picks the players a message goes to. */
public final class PacketDistributor<T> {
    /** One player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(List::of);
    /** Every player tracking the entity, not the entity itself. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>(entity -> tracking(entity, false));
    /** Every player tracking the entity, and the entity itself when it is a player. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF =
            new PacketDistributor<>(entity -> tracking(entity, true));

    private final Function<T, List<ServerPlayer>> recipients;

    private PacketDistributor(Function<T, List<ServerPlayer>> recipients) {
        this.recipients = recipients;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> recipients.apply(input.get()));
    }

    /** A player tracks an entity when both are in the same server level and the player is within the type's tracking range. */
    private static List<ServerPlayer> tracking(Entity entity, boolean includeSelf) {
        List<ServerPlayer> out = new ArrayList<>();
        if (entity == null || !(entity.m_9236_() instanceof ServerLevel level)) {
            return out;
        }
        double range = Math.max(1, entity.m_6095_().m_20681_()) * 16.0D;
        for (ServerPlayer player : level.m_6907_()) {
            if (player == entity) {
                if (includeSelf) {
                    out.add(player);
                }
                continue;
            }
            double dx = player.m_20185_() - entity.m_20185_();
            double dz = player.m_20189_() - entity.m_20189_();
            if (Math.abs(dx) <= range && Math.abs(dz) <= range) {
                out.add(player);
            }
        }
        if (includeSelf && entity instanceof ServerPlayer self && !out.contains(self)) {
            out.add(0, self);
        }
        return out;
    }

    public static final class PacketTarget {
        private final Supplier<List<ServerPlayer>> recipients;

        PacketTarget(Supplier<List<ServerPlayer>> recipients) {
            this.recipients = recipients;
        }

        /** The players the message goes to, resolved now. */
        public List<ServerPlayer> players() {
            return recipients.get();
        }
    }
}
