/*
 * Drives VelleVoBossMusicClient through a client and sound manager captured once for the whole
 * class. Each test spawns a boss on the server, hands its client copy to playEntityBossMusic and
 * runs ticks to watch the track that comes back. One test checks that a repeat call adds no second
 * track, that the track follows the boss and rises above its starting 0.5 volume, and that it
 * fades to a stop after the 1000.0 hit. The other checks that the volume holds while the
 * keep-playing predicate is false, fades after removal and stops at once on clear.
 */
package com.vellevo.library.music.client;

import static org.junit.jupiter.api.Assertions.*;

import com.vellevo.library.registry.VelleVoLibrarySoundRegistry;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.fml.loading.StandInLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class VelleVoBossMusicClientTest {
    private static Minecraft client;
    private static SoundManager sounds;

    @BeforeAll
    static void start() {
        StandInLauncher.start();
        client = Minecraft.m_91087_();
        sounds = client.m_91106_();
    }

    private static Mob spawnBoss() {
        Mob boss = EntityType.f_20501_.m_20615_(StandInLauncher.server().m_129783_());
        boss.m_9236_().m_7967_(boss);
        StandInLauncher.runTick();
        return boss;
    }

    /**
     * The predicate reads keepPlaying[0] on every call, so the array lets a test flip the answer
     * after the music has started. The new track is taken to be the last entry in the playing
     * list.
     */
    private static SoundInstance play(Mob boss, boolean[] keepPlaying) {
        VelleVoBossMusicClient.playEntityBossMusic(VelleVoLibrarySoundRegistry.ROAR.get(),
                (LivingEntity) client.f_91073_.m_6815_(boss.m_19879_()), 1.0F, 1.0F, mob -> keepPlaying[0], mob -> false);
        return sounds.playing().get(sounds.playing().size() - 1);
    }

    @Test
    void musicFollowsTheBossAndFadesOutWhenItIsKilled() {
        Mob boss = spawnBoss();
        // The baseline is taken before playing, so the later check expects exactly one added stop.
        int vanillaStops = client.m_91397_().stopCount();
        SoundInstance track = play(boss, new boolean[] {true});
        assertEquals(0.5F, track.m_7769_());
        play(boss, new boolean[] {true});
        assertEquals(List.of(track), sounds.playing());

        boss.m_6034_(9.0D, 64.0D, -3.0D);
        StandInLauncher.runTick();
        assertEquals(List.of(9.0D, -3.0D), List.of(track.m_7772_(), track.m_7778_()));
        assertTrue(track.m_7769_() > 0.5F);
        assertEquals(vanillaStops + 1, client.m_91397_().stopCount());

        boss.m_6469_(new DamageSource(boss.m_9236_().m_9598_().m_175515_(Registries.f_268580_)
                .m_246971_(DamageTypes.f_268515_)), 1000.0F);
        // Capped at 40 ticks so a track that never ends fails at the final assertion instead of
        // looping; on each tick while it still plays, the volume must drop.
        for (int i = 0; i < 40 && sounds.m_120403_(track); i++) {
            float volume = track.m_7769_();
            StandInLauncher.runTick();
            assertTrue(track.m_7769_() < volume);
        }
        assertFalse(sounds.m_120403_(track));
    }

    @Test
    void graceHoldsTheVolumeRemovalFadesItAndClearStopsAtOnce() {
        Mob boss = spawnBoss();
        boolean[] keepPlaying = {true};
        SoundInstance track = play(boss, keepPlaying);
        StandInLauncher.runTick();
        keepPlaying[0] = false;
        float volume = track.m_7769_();
        for (int i = 0; i < 30; i++) {
            StandInLauncher.runTick();
        }
        // Thirty ticks with the predicate false and the boss still present leave the volume
        // exactly where it was.
        assertEquals(volume, track.m_7769_());
        boss.m_146870_();
        StandInLauncher.runTick();
        assertTrue(track.m_7769_() < volume);

        volume = track.m_7769_();
        VelleVoBossMusicClient.clear();
        assertTrue(((TickableSoundInstance) track).m_7801_());
        StandInLauncher.runTick();
        assertFalse(sounds.m_120403_(track));
        assertEquals(volume, track.m_7769_());
    }
}
