// Stand-in for Minecraft's FoodData (net.minecraft.world.food), written for this project's calls.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;

    public int m_38702_() { return foodLevel; }

    public void m_38705_(int level) { this.foodLevel = level; }

    public float m_38722_() { return saturationLevel; }

    public void m_38717_(float saturation) { this.saturationLevel = saturation; }

    public float m_150380_() { return exhaustionLevel; }

    public void m_150378_(float exhaustion) { this.exhaustionLevel = exhaustion; }

    /**
     * Nothing here turns exhaustion into lost saturation or food; Minecraft's tick does that.
     */
    public void m_38703_(float exhaustion) { this.exhaustionLevel = Math.min(exhaustionLevel + exhaustion, 40.0F); }

    public boolean m_38721_() { return foodLevel < 20; }
}
