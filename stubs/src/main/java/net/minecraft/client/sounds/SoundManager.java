// Stand-in for Minecraft's SoundManager (net.minecraft.client.sounds), written for this project's calls.
// Nothing is heard: it keeps which instances play, ticks the tickable ones and drops the stopped ones.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    private final Map<SoundInstance, Integer> playing = new LinkedHashMap<>();
    private final Map<SoundInstance, Integer> delayed = new LinkedHashMap<>();
    private final List<SoundInstance> history = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        if (sound.m_7769_() <= 0.0F && !sound.m_7767_()) {
            return;
        }
        if (history.size() >= 1024) {
            history.remove(0);
        }
        history.add(sound);
        if (sound.m_7766_() > 0) {
            delayed.put(sound, sound.m_7766_());
        } else {
            playing.put(sound, 0);
        }
    }

    public void m_120369_(SoundInstance sound, int delay) {
        delayed.put(sound, delay);
        history.add(sound);
    }

    public boolean m_120403_(SoundInstance sound) {
        return playing.containsKey(sound) || delayed.containsKey(sound);
    }

    public void m_120399_(SoundInstance sound) {
        playing.remove(sound);
        delayed.remove(sound);
    }

    public void m_120407_() {
        playing.clear();
        delayed.clear();
    }

    /** One client tick: tickable sounds tick, stopped ones go, one-shot sounds last a tick, delays count down. */
    public void m_120389_(boolean paused) {
        if (paused) {
            return;
        }
        for (SoundInstance sound : new ArrayList<>(playing.keySet())) {
            if (sound instanceof TickableSoundInstance tickable) {
                if (!tickable.m_7801_()) {
                    tickable.m_7788_();
                }
                if (tickable.m_7801_()) {
                    playing.remove(sound);
                } else {
                    playing.merge(sound, 1, Integer::sum);
                }
            } else if (!sound.m_7775_()) {
                playing.remove(sound);
            }
        }
        for (SoundInstance sound : new ArrayList<>(delayed.keySet())) {
            int left = delayed.get(sound) - 1;
            if (left <= 0) {
                delayed.remove(sound);
                playing.put(sound, 0);
            } else {
                delayed.put(sound, left);
            }
        }
    }

    /** Instances playing now, in start order. */
    public List<SoundInstance> playing() { return List.copyOf(playing.keySet()); }

    /** Every instance asked to play (capped). */
    public List<SoundInstance> history() { return List.copyOf(history); }
}
