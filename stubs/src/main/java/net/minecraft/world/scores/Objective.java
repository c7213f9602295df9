// Stand-in for Minecraft's Objective (net.minecraft.world.scores), written for this project's calls.
package net.minecraft.world.scores;

import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public class Objective {
    private final Scoreboard scoreboard;
    private final String name;
    private final ObjectiveCriteria criteria;

    /**
     * No display name or render type here, unlike Minecraft's objectives.
     */
    public Objective(Scoreboard scoreboard, String name, ObjectiveCriteria criteria) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.criteria = criteria;
    }

    public Scoreboard m_83313_() { return scoreboard; }

    public String m_83320_() { return name; }

    public ObjectiveCriteria m_83321_() { return criteria; }
}
