// Stand-in for Minecraft's PlayerTeam (net.minecraft.world.scores), written for this project's calls.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class PlayerTeam extends Team {
    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private Visibility deathMessageVisibility = Visibility.ALWAYS;

    public PlayerTeam(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    @Override
    public String m_5758_() { return name; }

    @Override
    public Visibility m_7468_() { return deathMessageVisibility; }

    /**
     * Minecraft also reports the change to its scoreboard; this setter only stores it.
     */
    public void m_83358_(Visibility visibility) { this.deathMessageVisibility = visibility; }

    @Override
    public Collection<String> m_6809_() { return players; }
}
