// Stand-in for Minecraft's ServerBossEvent (net.minecraft.server.level), written for this project's calls.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/** Its players see the bar while it is visible: the local client's boss overlay gets it (what the boss packets do). */
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(java.util.UUID.randomUUID(), name, color, overlay);
    }

    public void m_6543_(ServerPlayer player) {
        if (players.add(player) && visible) show(player, true);
    }

    public void m_6539_(ServerPlayer player) {
        if (players.remove(player) && visible) show(player, false);
    }

    public void m_7706_() { List.copyOf(players).forEach(this::m_6539_); }

    public boolean m_8323_() { return visible; }

    public void m_8321_(boolean visible) {
        if (visible != this.visible) {
            this.visible = visible;
            players.forEach(player -> show(player, visible));
        }
    }

    public Collection<ServerPlayer> m_8324_() { return Collections.unmodifiableSet(players); }

    private void show(ServerPlayer player, boolean shown) {
        Minecraft client = Minecraft.m_91087_();
        // Players other than the local client's own player get no update here, while the real
        // class sends a boss-event packet to each of its players.
        if (client == null || client.f_91074_ == null || !client.f_91074_.m_20148_().equals(player.m_20148_())) return;
        if (shown) client.f_91065_.m_93090_().update(this);
        else client.f_91065_.m_93090_().remove(m_18860_());
    }
}
