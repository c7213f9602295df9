// Stand-in for Minecraft's MusicManager (net.minecraft.client.sounds), written for this project's calls.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class MusicManager {
    private final SoundManager soundManager;
    private SoundInstance currentMusic;
    private int stopCount;

    public MusicManager(SoundManager soundManager) {
        this.soundManager = soundManager;
    }

    public void startPlaying(SoundInstance music) {
        m_120186_();
        currentMusic = music;
        soundManager.m_120367_(music);
    }

    public SoundInstance currentMusic() { return currentMusic; }

    public int stopCount() { return stopCount; }

    /**
     * Counts every call, even when no music is playing; the game's manager keeps no such count.
     */
    public void m_120186_() {
        stopCount++;
        if (currentMusic != null) {
            soundManager.m_120399_(currentMusic);
            currentMusic = null;
        }
    }
}
