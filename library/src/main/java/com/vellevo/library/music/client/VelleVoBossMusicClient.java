/*
 * Holds at most one boss track in a static slot and submits it to the client sound manager.
 * playBossMusic adapts Mob predicates to LivingEntity ones. playEntityBossMusic fills or empties
 * the slot and submits the track whenever the manager's m_120403_ check on it fails. The track
 * itself calls isCurrent and clearIfCurrent to test and release the slot.
 */
package com.vellevo.library.music.client;

import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public final class VelleVoBossMusicClient {
    private static EntityBoundBossMusic bossMusic;

    private VelleVoBossMusicClient() {
    }

    public static void playBossMusic(SoundEvent sound, Mob mob, float volume, float pitch,
                                     Predicate<Mob> keepPlaying, Predicate<Mob> fadeImmediately) {
        // Both lambdas ignore the candidate they get and always test the original mob.
        playEntityBossMusic(sound, mob, volume, pitch, candidate -> keepPlaying.test(mob),
                candidate -> fadeImmediately.test(mob));
    }

    public static void playEntityBossMusic(SoundEvent sound, LivingEntity mob, float volume, float pitch,
                                           Predicate<LivingEntity> keepPlaying, Predicate<LivingEntity> fadeImmediately) {
        Minecraft mc = Minecraft.m_91087_();

        // One shared slot: a new track is only created when none is active.
        if (sound != null && mob != null && mob.m_6084_()) {
            // If a track already occupies the slot, the new sound, mob, volume and predicates are
            // ignored, even for a different mob.
            if (bossMusic == null)
                bossMusic = new EntityBoundBossMusic(sound, mob, volume, pitch, keepPlaying, fadeImmediately);
        } else {
            // Invalid input only empties the slot. The old track is not stopped here, but its
            // isCurrent check now returns false.
            bossMusic = null;
        }
        // Runs on every call, so a track the manager no longer reports is submitted again.
        if (bossMusic != null && !mc.m_91106_().m_120403_(bossMusic))
            mc.m_91106_().m_120367_(bossMusic);
    }

    static boolean isCurrent(EntityBoundBossMusic instance) { return bossMusic == instance; }

    static void clearIfCurrent(EntityBoundBossMusic instance) {
        if (bossMusic == instance) bossMusic = null;
    }

    /** Stops the current track immediately, without fading. */
    public static void clear() {
        if (bossMusic != null) {
            bossMusic.stopNow();
            bossMusic = null;
        }
    }
}
