// Stand-in for Minecraft's ExperienceOrb (net.minecraft.world.entity), written for this project's calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    public static final EntityType<ExperienceOrb> TYPE = EntityType.Builder
            .<ExperienceOrb>m_20704_(ExperienceOrb::new, MobCategory.MISC)
            .m_20699_(0.5F, 0.5F).m_20712_("minecraft:experience_orb");

    private int value;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(TYPE, level);
        m_6034_(x, y, z);
        this.value = value;
    }

    /** award: the amount as one orb at the position (the game may split it into several). */
    public static void m_147082_(ServerLevel level, Vec3 pos, int amount) {
        // Never merges into a nearby orb, unlike Minecraft, which first tries to add each share to
        // an existing orb before spawning a new one.
        level.m_7967_(new ExperienceOrb(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, amount));
    }

    public int m_20801_() { return value; }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.value = tag.m_128451_("Value");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Value", value);
    }
}
