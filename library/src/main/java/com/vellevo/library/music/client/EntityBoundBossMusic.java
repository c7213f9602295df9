/*
 * Sound bound to a living entity that follows the entity's position and fades by a tick counter.
 * Each tick one branch runs. While the fight should go on, fadeTicks climbs toward FADE_TICKS and
 * the grace timer resets. When the owner fails its checks or the fade predicate fires, fadeTicks
 * drops at once. Otherwise the grace timer counts down before fading starts. Volume is
 * targetVolume scaled by fadeTicks/FADE_TICKS. Below 0.025 the track stops and frees the shared
 * slot in VelleVoBossMusicClient, and m_7767_ reports whether this instance still holds that slot.
 */
package com.vellevo.library.music.client;

import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

final class EntityBoundBossMusic extends AbstractTickableSoundInstance {
    private static final int FADE_TICKS = 40;
    private static final int FADE_GRACE_TICKS = 60;

    private final LivingEntity owner;
    private final float targetVolume;
    private final Predicate<LivingEntity> keepPlaying;
    private final Predicate<LivingEntity> fadeImmediately;
    private int timeUntilFade;
    private int fadeTicks;
    private int ticksExisted;

    EntityBoundBossMusic(SoundEvent sound, LivingEntity owner, float volume, float pitch,
                         Predicate<LivingEntity> keepPlaying, Predicate<LivingEntity> fadeImmediately) {
        super(sound, SoundSource.RECORDS, RandomSource.m_216327_());
        this.owner = owner;
        this.targetVolume = volume;
        this.keepPlaying = keepPlaying;
        this.fadeImmediately = fadeImmediately;
        this.fadeTicks = 20; // Start at half volume
        // The initial grace of 80 ticks is longer than FADE_GRACE_TICKS (60), so a new track waits
        // longer before its first fade.
        this.timeUntilFade = 80;
        this.ticksExisted = 0;
        this.f_119578_ = true;
        this.f_119579_ = 0;
        // fadeTicks 20 of 40 gives half of targetVolume, e.g. 0.5 for a volume of 1.0.
        this.f_119573_ = currentFadeVolume();
        this.f_119574_ = pitch;
        this.f_119575_ = owner.m_20185_();
        this.f_119576_ = owner.m_20186_();
        this.f_119577_ = owner.m_20189_();
    }

    @Override public boolean m_7767_() { return VelleVoBossMusicClient.isCurrent(this); }

    @Override public void m_7788_() {
        if (shouldKeepPlaying()) {
            // Fade back in and reset the grace period while the fight goes on.
            this.fadeTicks = Math.min(FADE_TICKS, this.fadeTicks + 1);
            this.timeUntilFade = FADE_GRACE_TICKS;
        } else if (shouldFadeImmediately()) {
            this.timeUntilFade = 0;
            this.fadeTicks = Math.max(0, this.fadeTicks - 1);
        } else if (this.timeUntilFade > 0) {
            this.timeUntilFade--;
        } else {
            this.fadeTicks = Math.max(0, this.fadeTicks - 1);
        }

        // The owner is final and the fade checks already cover null, so this guard only protects
        // the position copy.
        if (owner != null) {
            this.f_119575_ = owner.m_20185_();
            this.f_119576_ = owner.m_20186_();
            this.f_119577_ = owner.m_20189_();
        }

        this.f_119573_ = currentFadeVolume();
        // For targetVolume 1.0 the track stops only at fadeTicks 0, since 1/40 = 0.025 is not
        // below the threshold. For 0.5 it stops at fadeTicks 1 (0.0125).
        if (this.f_119573_ < 0.025f) {
            // The slot is freed before stopping, so the next playEntityBossMusic call can create a
            // new track.
            VelleVoBossMusicClient.clearIfCurrent(this);
            m_119609_();
        }

        // ticksExisted starts at 0, so this runs on the first tick and then every 100 ticks.
        if (this.ticksExisted % 100 == 0) {
            // Periodically stop vanilla music while this track plays.
            Minecraft.m_91087_().m_91397_().m_120186_();
        }
        this.ticksExisted++;
    }

    private float currentFadeVolume() {
        // The float cast keeps the ratio fractional; e.g. fadeTicks 30 gives 0.75 times
        // targetVolume.
        return this.targetVolume * ((float) this.fadeTicks / FADE_TICKS);
    }

    /** Stops the track immediately, without fading. */
    void stopNow() {
        m_119609_();
    }

    private boolean shouldFadeImmediately() {
        // A null owner, or one failing either built-in entity check, fades at once without
        // consulting the predicate.
        if (owner == null || owner.m_213877_() || !owner.m_6084_()) return true;
        return fadeImmediately.test(owner);
    }

    private boolean shouldKeepPlaying() {
        if (owner == null || owner.m_213877_() || !owner.m_6084_()) return false;
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        // Keeping the track also needs the client's player to exist and to return the same m_9236_
        // object as the owner.
        if (player == null || player.m_9236_() != owner.m_9236_()) return false;
        return keepPlaying.test(owner);
    }
}
