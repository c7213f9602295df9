/*
 * Owns the library's one network channel, registers nine message types on it as client-bound, and
 * offers server-side helpers that build those messages and pick recipients. register must run
 * before any send helper, since the helpers write to INSTANCE and rely on the message classes
 * having ids. The shake helpers funnel into two private methods that drop requests with no
 * duration or intensity. The area forms select players by squared distance and send each one its
 * own packet, while the trail and clear-warning helpers can target every client tracking an
 * entity.
 */
package com.vellevo.library.network;

import com.vellevo.library.VelleVoLibraryMod;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Packet registry and send helpers for the library's server-to-client messages.
 */
public final class VelleVoLibraryNetwork {
    /**
     * Both acceptance predicates compare with this exact string, so a client and server holding
     * different values do not accept the channel; it must change whenever any message's wire
     * layout changes.
     */
    private static final String PROTOCOL_VERSION = "14";
    /**
     * Incremented once per registerMessage call, so ids follow registration order: on the first
     * register call ScreenShakeMessage gets 0 and TimeStopMessage gets 8. Both sides must register
     * in the same order for the ids to match.
     */
    private static int nextPacketId = 0;

    /**
     * The single channel used by the library. Both sides must report the same
     * protocol version.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            VelleVoLibraryMod.id("main"),
            () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version),
            version -> PROTOCOL_VERSION.equals(version)
    );

    /**
     * Holds only static members and is never instantiated.
     */
    private VelleVoLibraryNetwork() {
    }

    /**
     * Registers every message of the channel as server-to-client.
     */
    public static void register() {
        // Each registration names encode, decode and handle and restricts the type to
        // PLAY_TO_CLIENT; moving a block shifts the ids of every later message.
        INSTANCE.registerMessage(
                nextPacketId++,
                ScreenShakeMessage.class,
                ScreenShakeMessage::encode,
                ScreenShakeMessage::decode,
                ScreenShakeMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        INSTANCE.registerMessage(
                nextPacketId++,
                AfterimageTrailMessage.class,
                AfterimageTrailMessage::encode,
                AfterimageTrailMessage::decode,
                AfterimageTrailMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        INSTANCE.registerMessage(
                nextPacketId++,
                ClearWarningParticlesMessage.class,
                ClearWarningParticlesMessage::encode,
                ClearWarningParticlesMessage::decode,
                ClearWarningParticlesMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        INSTANCE.registerMessage(
                nextPacketId++,
                PostureHudMessage.class,
                PostureHudMessage::encode,
                PostureHudMessage::decode,
                PostureHudMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        INSTANCE.registerMessage(
                nextPacketId++,
                VelleVoTemporarySkyMessage.class,
                VelleVoTemporarySkyMessage::encode,
                VelleVoTemporarySkyMessage::decode,
                VelleVoTemporarySkyMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        INSTANCE.registerMessage(
                nextPacketId++,
                VelleVoSkyModeMessage.class,
                VelleVoSkyModeMessage::encode,
                VelleVoSkyModeMessage::decode,
                VelleVoSkyModeMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        INSTANCE.registerMessage(
                nextPacketId++,
                ScreenEffectMessage.class,
                ScreenEffectMessage::encode,
                ScreenEffectMessage::decode,
                ScreenEffectMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        INSTANCE.registerMessage(
                nextPacketId++,
                ScreenBurstMessage.class,
                ScreenBurstMessage::encode,
                ScreenBurstMessage::decode,
                ScreenBurstMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        INSTANCE.registerMessage(
                nextPacketId++,
                TimeStopMessage.class,
                TimeStopMessage::encode,
                TimeStopMessage::decode,
                TimeStopMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
    }

    /**
     * Sends a shake to one player that only fades out over the given duration.
     */
    public static void sendShake(ServerPlayer player, int durationTicks, float intensity) {
        // A duration of 20 becomes fade-in 0, hold 0 and fade-out 20, with no view translation.
        sendShake(player, 0, 0, durationTicks, intensity);
    }

    /**
     * Sends a three-phase fade-in/hold/fade-out shake curve to one player.
     */
    public static void sendShake(ServerPlayer player, int fadeInTicks, int holdTicks, int fadeOutTicks, float intensity) {
        sendShake(player, fadeInTicks, holdTicks, fadeOutTicks, intensity, false);
    }

    /**
     * Like {@link #sendShake(ServerPlayer, int, int, int, float)}, but the shake
     * also translates the player's view.
     */
    public static void sendImpactShake(
            ServerPlayer player,
            int fadeInTicks,
            int holdTicks,
            int fadeOutTicks,
            float intensity
    ) {
        // Uses the same guard and target as the plain shake; only the screenTranslation flag
        // passed on differs.
        sendShake(player, fadeInTicks, holdTicks, fadeOutTicks, intensity, true);
    }

    private static void sendShake(
            ServerPlayer player,
            int fadeInTicks,
            int holdTicks,
            int fadeOutTicks,
            float intensity,
            boolean screenTranslation
    ) {
        // Drops the request when there is no player, the summed phase length is not positive, or
        // intensity is not positive: 2 + 3 + 10 ticks at 0.5 is sent, while 0 + 0 + 0 ticks or an
        // intensity of 0 sends nothing.
        if (player == null
                || fadeInTicks + holdTicks + fadeOutTicks <= 0
                || intensity <= 0.0F) {
            return;
        }
        // PacketDistributor.PLAYER addresses only this player's connection.
        INSTANCE.send(
                PacketDistributor.PLAYER.with(() -> player),
                new ScreenShakeMessage(
                        fadeInTicks,
                        holdTicks,
                        fadeOutTicks,
                        intensity,
                        screenTranslation
                )
        );
    }

    /**
     * Sends a fade-out shake to every player of the level within the radius of the center.
     */
    public static void sendAreaShake(
            ServerLevel level,
            Vec3 center,
            double radius,
            int durationTicks,
            float intensity
    ) {
        // Fade-out only, like the single-player two-value form.
        sendAreaShake(level, center, radius, 0, 0, durationTicks, intensity);
    }

    /** Area variant of an explicit fade-hold-fade camera impulse. */
    public static void sendAreaShake(
            ServerLevel level,
            Vec3 center,
            double radius,
            int fadeInTicks,
            int holdTicks,
            int fadeOutTicks,
            float intensity
    ) {
        sendAreaShake(level, center, radius, fadeInTicks, holdTicks, fadeOutTicks, intensity, false);
    }

    /**
     * Area variant of {@link #sendImpactShake}.
     */
    public static void sendAreaImpactShake(
            ServerLevel level,
            Vec3 center,
            double radius,
            int fadeInTicks,
            int holdTicks,
            int fadeOutTicks,
            float intensity
    ) {
        // Passes true so every player in range also gets a translating shake.
        sendAreaShake(level, center, radius, fadeInTicks, holdTicks, fadeOutTicks, intensity, true);
    }

    private static void sendAreaShake(
            ServerLevel level,
            Vec3 center,
            double radius,
            int fadeInTicks,
            int holdTicks,
            int fadeOutTicks,
            float intensity,
            boolean screenTranslation
    ) {
        // Applies the same duration and intensity checks as the single-player path, plus a null
        // level or center or a radius of zero or less, any of which sends nothing.
        if (level == null
                || center == null
                || radius <= 0.0D
                || fadeInTicks + holdTicks + fadeOutTicks <= 0
                || intensity <= 0.0F) {
            return;
        }
        // Squaring once lets each player's m_20238_(center) value be compared without a root; a
        // radius of 8 becomes 64, and a player exactly at the boundary still qualifies because the
        // test is <=.
        double radiusSqr = radius * radius;
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20238_(center) <= radiusSqr) {
                // Each player in range gets a separate packet through the single-player path,
                // which reapplies its own guard.
                sendShake(
                        player,
                        fadeInTicks,
                        holdTicks,
                        fadeOutTicks,
                        intensity,
                        screenTranslation
                );
            }
        }
    }

    /**
     * Sends an afterimage trail between two points to every client tracking the entity.
     */
    public static void sendAfterimageTrail(
            Entity entity,
            Vec3 from,
            Vec3 to,
            float yaw,
            int count,
            int lifetimeTicks,
            int color,
            float alpha
    ) {
        // Yaw and color are not checked; count, lifetime and alpha must be positive, and no
        // reference may be null.
        if (entity == null
                || from == null
                || to == null
                || count <= 0
                || lifetimeTicks <= 0
                || alpha <= 0.0F) {
            return;
        }
        // TRACKING_ENTITY sends to clients tracking the entity, which in Forge leaves out the
        // entity's own client when it is a player. The entity is named in the payload by its
        // m_19879_() value.
        INSTANCE.send(
                PacketDistributor.TRACKING_ENTITY.with(() -> entity),
                new AfterimageTrailMessage(
                        entity.m_19879_(),
                        from,
                        to,
                        yaw,
                        count,
                        lifetimeTicks,
                        color,
                        alpha
                )
        );
    }

    /**
     * Clears the owner's warning particles. A non-positive radius goes to every
     * client tracking the owner; otherwise to players within the radius of the center.
     */
    public static void sendClearWarnings(Entity owner, Vec3 center, double radius) {
        // Only a server-side owner proceeds; the cast further down relies on this instanceof
        // check.
        if (owner == null || !(owner.m_9236_() instanceof ServerLevel)) {
            return;
        }
        // A null center stops both paths, including the tracking path, which still puts center in
        // the message.
        if (center == null) {
            return;
        }
        // A zero or negative radius takes the tracking path, and the message always carries 0.0
        // there, so a radius of -3 arrives as 0.
        if (radius <= 0.0D) {
            INSTANCE.send(
                    PacketDistributor.TRACKING_ENTITY.with(() -> owner),
                    new ClearWarningParticlesMessage(owner.m_19879_(), center, 0.0D)
            );
            return;
        }
        double radiusSqr = radius * radius;
        // Built once and reused for every recipient in the loop below.
        ClearWarningParticlesMessage message = new ClearWarningParticlesMessage(owner.m_19879_(), center, radius);
        // Sent by area, not by entity tracking.
        for (ServerPlayer player : ((ServerLevel) owner.m_9236_()).m_6907_()) {
            // Uses the same inclusive squared-distance test as the area shake: a radius of 5
            // admits players at a squared distance of 25.
            if (player.m_20238_(center) <= radiusSqr) {
                INSTANCE.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        message
                );
            }
        }
    }

    /**
     * Sends a temporary sky mode to one player for the given duration.
     */
    public static void sendTemporarySky(ServerPlayer player, String skyModeId, int durationTicks) {
        // No argument is checked here; skyModeId and durationTicks go into the message as given.
        INSTANCE.send(
                PacketDistributor.PLAYER.with(() -> player),
                new VelleVoTemporarySkyMessage(skyModeId, durationTicks)
        );
    }

    /**
     * Sends a sky-mode choice to one player's client.
     */
    public static void sendSkyMode(ServerPlayer player, String skyModeId) {
        // Uses the same direct send as the temporary form, with no duration.
        INSTANCE.send(
                PacketDistributor.PLAYER.with(() -> player),
                new VelleVoSkyModeMessage(skyModeId)
        );
    }
}
