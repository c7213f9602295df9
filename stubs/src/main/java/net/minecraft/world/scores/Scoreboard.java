// Stand-in for Minecraft's Scoreboard (net.minecraft.world.scores), written for this project's calls.
package net.minecraft.world.scores;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public class Scoreboard {
    private final Map<String, Objective> objectives = new LinkedHashMap<>();
    private final Map<String, Map<Objective, Score>> playerScores = new HashMap<>();
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public Objective m_83477_(String name) { return objectives.get(name); }

    /**
     * Takes only name and criteria; Minecraft's version also takes a display name and render type.
     */
    public Objective addObjective(String name, ObjectiveCriteria criteria) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective with the name '" + name + "' already exists!");
        Objective objective = new Objective(this, name, criteria);
        objectives.put(name, objective);
        return objective;
    }

    public Score m_83471_(String owner, Objective objective) {
        return playerScores.computeIfAbsent(owner, o -> new LinkedHashMap<>())
                .computeIfAbsent(objective, o -> new Score(this, objective, owner));
    }

    public boolean m_83461_(String owner, Objective objective) {
        Map<Objective, Score> scores = playerScores.get(owner);
        return scores != null && scores.containsKey(objective);
    }

    public void m_83427_(ObjectiveCriteria criteria, String owner, Consumer<Score> action) {
        List<Objective> matching = new ArrayList<>();
        for (Objective objective : objectives.values()) {
            if (objective.m_83321_() == criteria) matching.add(objective);
        }
        for (Objective objective : matching) action.accept(m_83471_(owner, objective));
    }

    public PlayerTeam m_83489_(String name) { return teams.get(name); }

    public PlayerTeam m_83492_(String name) {
        PlayerTeam team = teams.get(name);
        if (team != null) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        team = new PlayerTeam(this, name);
        teams.put(name, team);
        return team;
    }

    /**
     * Always returns true and accepts any name length; Minecraft rejects names over forty
     * characters and returns whether the player was newly added.
     */
    public boolean m_6546_(String player, PlayerTeam team) {
        PlayerTeam previous = teamsByPlayer.put(player, team);
        if (previous != null) previous.m_6809_().remove(player);
        team.m_6809_().add(player);
        return true;
    }

    public PlayerTeam m_83500_(String player) { return teamsByPlayer.get(player); }
}
