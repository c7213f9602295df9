/*
 * Changes, from the server, the sky that players see, keyed by a string mode id. A null or
 * unresolved id is rejected. Per-player, area and server-wide calls only send packets through
 * VelleVoLibraryNetwork. Dimension calls first store the mode in the level's VelleVoSkySavedData
 * and then push it to each player in that level. Counting methods return packets sent, so 0 means
 * either bad input or no recipients.
 */
package com.vellevo.library.api;

import com.vellevo.library.network.VelleVoLibraryNetwork;
import com.vellevo.library.sky.VelleVoSkyMode;
import com.vellevo.library.sky.VelleVoSkySavedData;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class VelleVoSkyApi {
    private VelleVoSkyApi() {
    }

    /**
     * Sends to one player without storing anything, so a later syncDimensionSky replaces it with
     * the stored dimension mode; returns false for a null player or unknown id.
     */
    public static boolean setSkyMode(ServerPlayer player, String skyModeId) {
        VelleVoSkyMode mode = parseMode(skyModeId);
        if (player == null || mode == null) return false;
        VelleVoLibraryNetwork.sendSkyMode(player, mode.id());
        return true;
    }

    public static boolean ensureSkyMode(ServerPlayer player, String skyModeId) {
        return setSkyMode(player, skyModeId);
    }

    public static int setSkyMode(ServerLevel level, Vec3 center, double radius, String skyModeId) {
        VelleVoSkyMode mode = parseMode(skyModeId);
        if (level == null || center == null || radius <= 0.0 || mode == null) return 0;

        int sent = 0;
        // Comparing m_20238_(center) with the squared radius avoids a square root; with radius 4 a
        // player is included while that value is at most 16.
        double radiusSqr = radius * radius;
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20238_(center) <= radiusSqr) {
                VelleVoLibraryNetwork.sendSkyMode(player, mode.id());
                sent++;
            }
        }
        return sent;
    }

    public static int ensureSkyMode(ServerLevel level, Vec3 center, double radius, String skyModeId) {
        return setSkyMode(level, center, radius, skyModeId);
    }

    public static int setDimensionSky(ServerLevel level, String skyModeId) {
        VelleVoSkyMode mode = parseMode(skyModeId);
        if (level == null || mode == null) return 0;
        VelleVoSkySavedData.get(level).setSkyMode(mode);
        return syncSkyModeToPlayers(level, mode);
    }

    public static int ensureDimensionSky(ServerLevel level, String skyModeId) {
        VelleVoSkyMode mode = parseMode(skyModeId);
        if (level == null || mode == null) return 0;
        VelleVoSkySavedData data = VelleVoSkySavedData.get(level);
        // Returns 0 without resending when the stored mode already matches, so repeated calls with
        // the same id send no packets; 0 is also the result for invalid input.
        if (data.skyMode() == mode) return 0;
        data.setSkyMode(mode);
        return syncSkyModeToPlayers(level, mode);
    }

    public static String getDimensionSky(ServerLevel level) {
        // A null level reports the default mode id rather than failing.
        return level == null ? VelleVoSkyMode.DEFAULT.id() : VelleVoSkySavedData.get(level).skyMode().id();
    }

    public static int setSkyModeForAllPlayers(ServerLevel level, String skyModeId) {
        return setDimensionSky(level, skyModeId);
    }

    /**
     * Unlike the ServerLevel overload, this one only sends to each player from
     * server.m_6846_().m_11314_() and stores nothing in any level's saved data.
     */
    public static int setSkyModeForAllPlayers(MinecraftServer server, String skyModeId) {
        VelleVoSkyMode mode = parseMode(skyModeId);
        if (server == null || mode == null) return 0;
        int sent = 0;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            VelleVoLibraryNetwork.sendSkyMode(player, mode.id());
            sent++;
        }
        return sent;
    }

    public static boolean showTemporarySky(ServerPlayer player, String skyModeId, int durationTicks) {
        VelleVoSkyMode mode = parseMode(skyModeId);
        // Zero or negative durations are refused; clearing goes through clearTemporarySky instead.
        if (player == null || mode == null || durationTicks <= 0) return false;
        VelleVoLibraryNetwork.sendTemporarySky(player, mode.id(), durationTicks);
        return true;
    }

    public static int showTemporarySky(ServerLevel level, Vec3 center, double radius, String skyModeId, int durationTicks) {
        VelleVoSkyMode mode = parseMode(skyModeId);
        if (level == null
                || center == null
                || radius <= 0.0
                || mode == null
                || durationTicks <= 0) {
            return 0;
        }

        int sent = 0;
        double radiusSqr = radius * radius;
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20238_(center) <= radiusSqr) {
                VelleVoLibraryNetwork.sendTemporarySky(player, mode.id(), durationTicks);
                sent++;
            }
        }
        return sent;
    }

    public static void clearTemporarySky(ServerPlayer player) {
        if (player != null) {
            // Clears by sending the NONE mode for a single tick rather than a separate clear
            // message.
            VelleVoLibraryNetwork.sendTemporarySky(player, VelleVoSkyMode.NONE.id(), 1);
        }
    }

    public static void syncDimensionSky(ServerPlayer player) {
        // Puts the stored dimension mode back on one player after per-player overrides; does
        // nothing when m_9236_ is not a ServerLevel.
        if (player != null && player.m_9236_() instanceof ServerLevel level) {
            VelleVoLibraryNetwork.sendSkyMode(player, VelleVoSkySavedData.get(level).skyMode().id());
        }
    }

    public static boolean isValidSkyMode(String skyModeId) {
        return parseMode(skyModeId) != null;
    }

    public static Iterable<String> skyModeIds() {
        return VelleVoSkyMode.ids();
    }

    private static int syncSkyModeToPlayers(ServerLevel level, VelleVoSkyMode mode) {
        int sent = 0;
        for (ServerPlayer player : level.m_6907_()) {
            VelleVoLibraryNetwork.sendSkyMode(player, mode.id());
            sent++;
        }
        return sent;
    }

    private static VelleVoSkyMode parseMode(String skyModeId) {
        // Null ids short-circuit before byId; a null result makes every caller reject the request.
        return skyModeId == null ? null : VelleVoSkyMode.byId(skyModeId);
    }
}
