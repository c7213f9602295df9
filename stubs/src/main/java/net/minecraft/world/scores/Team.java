// Stand-in for Minecraft's Team (net.minecraft.world.scores), written for this project's calls.
package net.minecraft.world.scores;

import java.util.Collection;

public abstract class Team {
    public boolean m_83536_(Team other) { return other != null && this == other; }

    public abstract String m_5758_();

    public abstract Visibility m_7468_();

    public abstract Collection<String> m_6809_();

    public enum Visibility {
        ALWAYS("always"), NEVER("never"), HIDE_FOR_OTHER_TEAMS("hideForOtherTeams"), HIDE_FOR_OWN_TEAM("hideForOwnTeam");

        public final String f_83540_;

        Visibility(String name) { this.f_83540_ = name; }
    }
}
