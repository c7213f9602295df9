// Stand-in for Minecraft's ObjectiveCriteria (net.minecraft.world.scores.criteria), written for this project's calls.
package net.minecraft.world.scores.criteria;

public class ObjectiveCriteria {
    public static final ObjectiveCriteria f_83588_ = new ObjectiveCriteria("dummy");
    public static final ObjectiveCriteria f_83590_ = new ObjectiveCriteria("deathCount");
    public static final ObjectiveCriteria f_83591_ = new ObjectiveCriteria("playerKillCount");
    public static final ObjectiveCriteria f_83592_ = new ObjectiveCriteria("totalKillCount");
    /**
     * Minecraft marks health read-only with a hearts display; this one has neither.
     */
    public static final ObjectiveCriteria f_83593_ = new ObjectiveCriteria("health");

    private final String name;

    public ObjectiveCriteria(String name) { this.name = name; }

    public String m_83620_() { return name; }

    @Override
    public String toString() { return name; }
}
