// Stand-in for Minecraft's WorldBorder (net.minecraft.world.level.border), written for this project's calls.
package net.minecraft.world.level.border;

import net.minecraft.world.phys.AABB;

public class WorldBorder {
    private double centerX;
    private double centerZ;
    private double size = 5.9999968E7D;

    public boolean m_61935_(AABB box) {
        double half = size / 2.0D;
        return box.f_82291_ > centerX - half && box.f_82288_ < centerX + half
                && box.f_82293_ > centerZ - half && box.f_82290_ < centerZ + half;
    }

    public void m_61949_(double x, double z) { centerX = x; centerZ = z; }

    /**
     * Minecraft also notifies border listeners here and for the center; this stub has none.
     */
    public void m_61917_(double size) { this.size = size; }

    public double m_61959_() { return size; }
}
