// Stand-in for Minecraft's Score (net.minecraft.world.scores), written for this project's calls.
package net.minecraft.world.scores;

public class Score {
    private final Scoreboard scoreboard;
    private final Objective objective;
    private final String owner;
    private int count;

    public Score(Scoreboard scoreboard, Objective objective, String owner) {
        this.scoreboard = scoreboard;
        this.objective = objective;
        this.owner = owner;
    }

    public void m_83393_(int amount) { m_83402_(count + amount); }

    public void m_83392_() { m_83393_(1); }

    public int m_83400_() { return count; }

    /**
     * Only stores the value; Minecraft's Score also notifies its scoreboard of the change.
     */
    public void m_83402_(int value) { this.count = value; }

    public Objective m_83404_() { return objective; }

    public String m_83405_() { return owner; }
}
