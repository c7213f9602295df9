/*
 * Keeps a player's inventory across death when they were taking part in an encounter. captureDeath
 * stores a boolean in the player's persistent data. restore later reads that flag from the old
 * player object and copies the inventory and related fields onto the new one.
 */
package com.vellevo.library.combat;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;

public final class EncounterDeathInventory {
    private static final String KEEP_ON_DEATH = "VelleVoEncounterKeepInventoryOnDeath";

    private EncounterDeathInventory() {
    }

    public static void captureDeath(ServerPlayer player) {
        // Cleared first so a flag from an earlier death never carries over when this death is not
        // protected.
        clear(player);
        if (player.m_7500_() || player.m_5833_() || player.m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) {
            return;
        }

        // Scans every entity in every server level and stops at the first one that passes m_6084_
        // and is an Encounter claiming the player.
        for (ServerLevel level : player.f_8924_.m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                if (entity.m_6084_() && entity instanceof Encounter encounter && encounter.isInventoryProtectedParticipant(player)) {
                    player.getPersistentData().m_128379_(KEEP_ON_DEATH, true);
                    return;
                }
            }
        }
    }

    public static boolean isProtected(Player player) {
        return player.getPersistentData().m_128471_(KEEP_ON_DEATH);
    }

    public static void restore(ServerPlayer player, ServerPlayer original, boolean alive) {
        // Copies only for a respawn where alive is false and the old player carries the flag.
        if (alive || !isProtected(original)) {
            return;
        }
        player.m_150109_().m_36006_(original.m_150109_());
        player.f_36078_ = original.f_36078_;
        player.f_36079_ = original.f_36079_;
        player.f_36080_ = original.f_36080_;
        player.m_36397_(original.m_36344_());
    }

    public static void clear(Player player) {
        player.getPersistentData().m_128473_(KEEP_ON_DEATH);
    }

    public interface Encounter {
        boolean isInventoryProtectedParticipant(ServerPlayer player);
    }
}
