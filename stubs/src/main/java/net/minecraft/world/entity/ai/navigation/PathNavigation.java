// Stand-in for Minecraft's PathNavigation (net.minecraft.world.entity.ai.navigation), written for this project's calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** Straight-line navigation: keeps a target position and moves the mob toward it each tick. */
public class PathNavigation {
    private final Mob mob;
    private Vec3 target;
    private double speed;

    public PathNavigation(Mob mob) { this.mob = mob; }

    /**
     * Sets the target with no path search and always returns true; the game returns false when it
     * finds no path.
     */
    public boolean m_26519_(double x, double y, double z, double speed) {
        this.target = new Vec3(x, y, z);
        this.speed = speed;
        return true;
    }

    public boolean m_26577_() { return target == null; }

    public boolean m_26572_() { return target != null; }

    public void m_26573_() { this.target = null; }

    public Vec3 target() { return target; }

    public void m_7638_() {
        if (target == null) return;
        Vec3 pos = mob.m_20182_();
        Vec3 delta = target.m_82546_(pos);
        double distance = Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82480_ * delta.f_82480_ + delta.f_82481_ * delta.f_82481_);
        double step = Math.max(0.0D, speed) * 0.25D;
        if (distance <= step || distance < 1.0E-4D) {
            mob.m_146884_(target);
            target = null;
        } else {
            mob.m_146884_(pos.m_82549_(delta.m_82490_(step / distance)));
        }
    }
}
