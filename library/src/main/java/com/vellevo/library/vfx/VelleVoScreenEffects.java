/*
 * Server-side calls that ask one player's client to show screen effects, each by sending a network
 * message through VelleVoLibraryNetwork to that player alone. The filter effects (chromatic,
 * monochrome, impact, shatter and clear) share one send that checks and bounds the inputs and adds
 * values read from the player's level. Time-stop and burst messages carry their own option
 * records. Calls with missing arguments are dropped without any error.
 */
package com.vellevo.library.vfx;

import com.vellevo.library.network.ScreenBurstMessage;
import com.vellevo.library.network.ScreenEffectMessage;
import com.vellevo.library.network.VelleVoLibraryNetwork;
import com.vellevo.library.network.TimeStopMessage;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

public final class VelleVoScreenEffects {
    /**
     * Mode ids sent to the client; CLEAR is the only mode allowed zero duration and intensity.
     */
    public static final int CLEAR = 0;
    public static final int CHROMATIC = 1;
    public static final int IMPACT = 2;
    public static final int SHATTER = 3;
    public static final int MONOCHROME = 4;
    /**
     * Upper bound on effect durations in ticks, also used by TimeStopOptions' validation.
     */
    public static final int MAX_DURATION = 1_200;

    private VelleVoScreenEffects() {
    }

    public static void chromatic(ServerPlayer player, UUID attachment, float intensity, int duration) {
        send(player, attachment, CHROMATIC, duration, intensity);
    }

    public static void monochrome(ServerPlayer player, UUID attachment, int duration) {
        monochrome(player, attachment, 1.0F, duration);
    }

    public static void monochrome(ServerPlayer player, UUID attachment, float intensity, int duration) {
        send(player, attachment, MONOCHROME, duration, intensity);
    }

    public static void impact(ServerPlayer player, UUID attachment) {
        impact(player, attachment, ImpactAlgorithm.HIGHLIGHT);
    }

    public static void impact(ServerPlayer player, UUID attachment, ImpactAlgorithm algorithm) {
        // An impact always lasts 7 ticks at full intensity.
        send(player, attachment, IMPACT, 7, 1.0F, algorithm);
    }

    public static void shatter(ServerPlayer player, UUID attachment, float intensity, int returnTicks) {
        // For shatter, the duration slot carries returnTicks.
        send(player, attachment, SHATTER, returnTicks, intensity);
    }

    public static void clear(ServerPlayer player, UUID attachment) {
        send(player, attachment, CLEAR, 0, 0.0F);
    }

    public static void timeStop(ServerPlayer player, UUID sourceId, Vec3 center) {
        timeStop(player, sourceId, center, TimeStopOptions.DEFAULT);
    }

    public static void timeStop(ServerPlayer player, UUID sourceId, Vec3 center,
                                int expandTicks, int holdTicks, int retractTicks, float strength) {
        timeStop(player, sourceId, center, new TimeStopOptions(expandTicks, holdTicks, retractTicks, strength));
    }

    public static void timeStop(ServerPlayer player, UUID sourceId, Vec3 center, TimeStopOptions options) {
        // Checked here because the start time is read from the player's level; the overload it
        // calls checks the other arguments.
        if (player == null) return;
        timeStop(player, sourceId, center, player.m_9236_().m_46467_(), options);
    }

    public static void timeStop(ServerPlayer player, UUID sourceId, Vec3 center,
                                long startGameTime, TimeStopOptions options) {
        if (player == null || sourceId == null || center == null || options == null) return;
        VelleVoLibraryNetwork.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                new TimeStopMessage(player.m_9236_().m_46472_().m_135782_(), sourceId, center,
                        startGameTime, options));
    }

    public static void burst(ServerPlayer player, UUID attachment) {
        burst(player, attachment, ScreenBurstOptions.DEFAULT);
    }

    public static void burst(ServerPlayer player, UUID attachment, ScreenBurstOptions options) {
        if (player == null || attachment == null || options == null) return;
        VelleVoLibraryNetwork.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                new ScreenBurstMessage(player.m_9236_().m_46472_().m_135782_(), attachment, options));
    }

    private static void send(ServerPlayer player, UUID attachment, int mode, int duration, float intensity) {
        send(player, attachment, mode, duration, intensity, ImpactAlgorithm.HIGHLIGHT);
    }

    private static void send(ServerPlayer player, UUID attachment, int mode, int duration,
                             float intensity, ImpactAlgorithm algorithm) {
        // Dropped if any reference is null, if intensity is non-finite, or if a mode other than
        // CLEAR lacks a positive duration and intensity; for example, chromatic with duration 0
        // sends nothing.
        if (player == null || attachment == null || algorithm == null ||
                !Float.isFinite(intensity) || mode != CLEAR && (duration <= 0 || intensity <= 0.0F)) {
            return;
        }
        // Duration is bounded to 0..MAX_DURATION and intensity to 0..1, so chromatic at 5.0 for
        // 5000 ticks is sent as 1.0 for 1200.
        VelleVoLibraryNetwork.INSTANCE.send(
                PacketDistributor.PLAYER.with(() -> player),
                new ScreenEffectMessage(player.m_9236_().m_46472_().m_135782_(), attachment,
                        mode, player.m_9236_().m_46467_(), Math.min(MAX_DURATION, Math.max(0, duration)),
                        Math.min(1.0F, Math.max(0.0F, intensity)), algorithm));
    }
}
