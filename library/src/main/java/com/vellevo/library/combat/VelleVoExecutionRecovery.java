/*
 * Simulates a death and respawn for a player who survived a true-kill hit: recover asks
 * respawnDestination for a landing spot, teleports there and checks that the teleport landed, then
 * clears hostility from mobs near the death spot and resets the player's state. respawnDestination
 * tries the player's own respawn point first, then the spawn of the level from m_129783_, then the
 * top blocks of columns in square rings around that spawn. A spot is accepted only if
 * clearDestination finds room for a standing player there. The death position, scan box, death
 * message and game-rule flag are captured before the teleport, because afterwards the player's
 * level and position describe the destination.
 */
package com.vellevo.library.combat;

import com.vellevo.library.VelleVoLibraryMod;
import com.vellevo.library.mixin.ServerPlayerSpawnProtectionAccessor;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Score;
import net.minecraft.world.scores.Team;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

/** Recovery + interference clearing for true-kill execution. */
public final class VelleVoExecutionRecovery {
    /**
     * Ticks of spawn invulnerability set through the mixin accessor after recovery; at 20 ticks
     * per second this is three seconds.
     */
    private static final int SPAWN_PROTECTION_TICKS = 60;

    private VelleVoExecutionRecovery() {}

    /**
     * Returns false before touching the player if the player check fails or no destination exists,
     * and returns false after teleporting if the teleport did not land. deathCountBefore is the
     * death statistic read before the hurt call, so one death is not counted twice.
     */
    static boolean recover(ServerPlayer player, DamageSource damageSource, int deathCountBefore) {
        if (!player.m_6084_() || player.m_213877_()) return false;
        Destination destination = respawnDestination(player);
        if (destination == null) {
            VelleVoLibraryMod.LOGGER.warn("No safe execution recovery destination for {}", player.m_20148_());
            return false;
        }

        GlobalPos deathPosition = GlobalPos.m_122643_(player.m_9236_().m_46472_(), player.m_20183_());
        ServerLevel executionLevel = player.m_284548_();
        // The box grows 32 blocks horizontally and 10 vertically on every side of the one-block
        // death position, so it spans 65 by 21 by 65 blocks.
        AABB interferenceScan = new AABB(player.m_20183_()).m_82377_(32D, 10D, 32D);
        Component deathMessage = damageSource.m_6157_(player);
        boolean listenForDeaths = player.m_9236_().m_46469_().m_46207_(GameRules.f_46142_);

        player.m_5810_();
        player.m_36321_();
        player.m_264318_(destination.level, destination.position.f_82479_, destination.position.f_82480_,
                destination.position.f_82481_, Set.of(), destination.yaw, 0.0f);
        // The teleport is checked, not assumed: the player must be in the destination level and no
        // more than 1.0 away from the target by the m_82557_ measure, or recovery reports failure.
        if (player.m_9236_() != destination.level || player.m_20182_().m_82557_(destination.position) > 1.0D) {
            VelleVoLibraryMod.LOGGER.warn("Execution recovery teleport was blocked for {}", player.m_20148_());
            return false;
        }

        // Anger is cleared in the level and box captured at the death spot, because the player has
        // already moved to the destination.
        clearNearbyAnger(executionLevel, interferenceScan, player);
        player.m_20256_(Vec3.f_82478_);
        player.f_19864_ = true;
        player.f_19789_ = 0.0f;
        player.m_20095_();
        player.m_146917_(0);
        player.m_20301_(player.m_6062_());
        player.m_21153_(player.m_21233_());
        player.m_36324_().m_38705_(20);
        player.m_36324_().m_38717_(5.0F);
        player.m_36324_().m_150378_(0.0F);
        ((ServerPlayerSpawnProtectionAccessor) player).velleVoLibrary$setSpawnInvulnerableTime(
                SPAWN_PROTECTION_TICKS);
        player.m_6703_(null);
        player.m_6598_(null);
        player.m_21335_(null);

        // Only count the death if the hurt call did not already record one.
        if (player.m_8951_().m_13015_(Stats.f_12988_.m_12902_(Stats.f_12935_)) <= deathCountBefore) {
            player.m_36220_(Stats.f_12935_);
            player.m_36329_().m_83427_(ObjectiveCriteria.f_83590_,
                    player.m_6302_(), Score::m_83392_);
            if (listenForDeaths) broadcastDeath(player, deathMessage);
        }
        // These statistic calls run on every successful recovery, whether or not the death was
        // counted above.
        player.m_7166_(Stats.f_12988_.m_12902_(Stats.f_12991_));
        player.m_7166_(Stats.f_12988_.m_12902_(Stats.f_12992_));
        // Stores the position captured before the teleport, so the recorded location is the
        // execution spot and not the destination.
        player.m_219749_(Optional.of(deathPosition));
        return true;
    }

    /**
     * Returns null only when all three stages fail. The first stage is skipped when the player's
     * respawn level or position is null, and only that stage uses the player's stored respawn
     * angle.
     */
    private static Destination respawnDestination(ServerPlayer player) {
        ServerLevel respawnLevel =
                player.f_8924_.m_129880_(player.m_8963_());
        BlockPos requested = player.m_8961_();
        if (respawnLevel != null && requested != null) {
            Optional<Vec3> safe = Player.m_36130_(
                    respawnLevel, requested, player.m_8962_(),
                    player.m_8964_(), true);
            if (safe.isPresent() && clearDestination(player, respawnLevel, safe.get())) {
                return new Destination(respawnLevel, safe.get(), player.m_8962_());
            }
        }

        // Fallback stage: the block below the spawn must hold no fluid and must have a non-empty
        // collision shape, so the player lands on something solid.
        respawnLevel = player.f_8924_.m_129783_();
        BlockPos spawn = respawnLevel.m_220360_();
        Vec3 shared = Vec3.m_82539_(spawn);
        if (respawnLevel.m_6425_(spawn.m_7495_()).m_76178_()
                && clearDestination(player, respawnLevel, shared)
                && !respawnLevel.m_8055_(spawn.m_7495_()).m_60812_(respawnLevel, spawn.m_7495_()).m_83281_()) {
            return new Destination(respawnLevel, shared, respawnLevel.m_220361_());
        }

        // Search outward ring by ring around the shared world spawn.
        for (int radius = 0; radius <= 8; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // Skips inner cells so that each radius visits only the edge of its square.
                    // Radius 0 checks the spawn column alone and radius r checks 8r columns, so at
                    // most 1 + 8·36 = 289 columns are tried, nearest rings first.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) continue;
                    // Each column is probed at its heightmap top, and the same floor checks as the
                    // spawn stage run before clearDestination.
                    BlockPos top = respawnLevel.m_5452_(
                            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                            spawn.m_7918_(dx, 0, dz));
                    if (respawnLevel.m_6425_(top.m_7495_()).m_76178_()
                            && !respawnLevel.m_8055_(top.m_7495_()).m_60812_(respawnLevel, top.m_7495_()).m_83281_()) {
                        Vec3 pos = Vec3.m_82539_(top);
                        if (clearDestination(player, respawnLevel, pos)) {
                            return new Destination(respawnLevel, pos, respawnLevel.m_220361_());
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Places the player's standing-pose box at the position. The box must start at or above the
     * level's minimum height, end below its maximum height, lie inside the world border, have no
     * collision for this player and contain no liquid.
     */
    private static boolean clearDestination(ServerPlayer player, ServerLevel level, Vec3 position) {
        AABB box = player.m_6972_(Pose.STANDING).m_20393_(position);
        return position.f_82480_ >= level.m_141937_() && box.f_82292_ < level.m_151558_()
                && level.m_6857_().m_61935_(box) && level.m_45756_(player, box)
                && !level.m_46855_(box);
    }

    /**
     * Without a team the message goes to everyone. ALWAYS broadcasts it, the two HIDE modes go
     * through team-aware player-list calls, and any other visibility sends nothing.
     */
    private static void broadcastDeath(ServerPlayer player, Component deathMessage) {
        Team team = player.m_5647_();
        Team.Visibility visibility = team == null ? Team.Visibility.ALWAYS : team.m_7468_();
        switch (visibility) {
            case ALWAYS: player.f_8924_.m_6846_().m_240416_(deathMessage, false); break;
            case HIDE_FOR_OTHER_TEAMS: player.f_8924_.m_6846_().m_215621_(player, deathMessage); break;
            case HIDE_FOR_OWN_TEAM: player.f_8924_.m_6846_().m_215649_(player, deathMessage); break;
            default: break;
        }
    }

    /** Clears targeting, anger and hurt memories of nearby mobs aimed at the player. */
    private static void clearNearbyAnger(ServerLevel level, AABB area, ServerPlayer protectedPlayer) {
        UUID id = protectedPlayer.m_20148_();
        for (Mob mob : level.m_45976_(Mob.class, area)) {
            // Only references that point to this exact player are cleared; a mob angry at someone
            // else is left as it is.
            boolean targetedByCombat = mob.m_5448_() == protectedPlayer;
            if (targetedByCombat) mob.m_6710_(null);
            if (mob.m_21214_() == protectedPlayer) mob.m_21335_(null);
            if (mob.m_271686_() == protectedPlayer) mob.m_6598_(null);
            if (mob.m_21188_() == protectedPlayer) mob.m_6703_(null);

            Brain<?> brain = mob.m_6274_();
            boolean brainTarget = brain.m_21938_(MemoryModuleType.f_26372_, protectedPlayer);
            if (brainTarget) {
                brain.m_21936_(MemoryModuleType.f_26372_);
                brain.m_21936_(MemoryModuleType.f_26370_);
                brain.m_21936_(MemoryModuleType.f_26377_);
            }
            // Navigation is stopped only for mobs that were chasing this player, so other mobs
            // keep their paths.
            if (targetedByCombat || brainTarget) mob.m_21573_().m_26573_();
            // This memory holds a UUID rather than an entity, so it is compared against id.
            if (brain.m_21938_(MemoryModuleType.f_26334_, id)) {
                brain.m_21936_(MemoryModuleType.f_26334_);
            }
            if (brain.m_21938_(MemoryModuleType.f_26382_, protectedPlayer)) {
                brain.m_21936_(MemoryModuleType.f_26382_);
            }
            // Presence is checked first, so orElseThrow is never reached with an empty value.
            if (brain.m_21874_(MemoryModuleType.f_26381_)
                    && brain.m_21952_(MemoryModuleType.f_26381_).orElseThrow().m_7639_() == protectedPlayer) {
                brain.m_21936_(MemoryModuleType.f_26381_);
            }
            // Neutral mobs store their anger target by UUID; both that target and the remaining
            // anger time are reset.
            if (mob instanceof NeutralMob neutral && id.equals(neutral.m_6120_())) {
                neutral.m_6925_(null);
                neutral.m_7870_(0);
            }
        }
    }

    /**
     * Landing data: target level, exact position and yaw; the teleport always sets pitch to 0.
     */
    private record Destination(ServerLevel level, Vec3 position, float yaw) {}
}
