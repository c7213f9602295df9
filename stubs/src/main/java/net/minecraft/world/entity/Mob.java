// Stand-in for Minecraft's Mob (net.minecraft.world.entity), written for this project's calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private LivingEntity target;
    protected PathNavigation f_21344_;
    private boolean persistenceRequired;
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21344_ = new PathNavigation(this);
    }

    public static AttributeSupplier.Builder m_21552_() {
        return AttributeSupplier.m_22244_().m_22268_(Attributes.f_22276_, 20.0D).m_22266_(Attributes.f_22284_)
                .m_22266_(Attributes.f_22285_).m_22266_(Attributes.f_22278_).m_22266_(Attributes.f_22279_)
                .m_22268_(Attributes.f_22277_, 16.0D);
    }

    public LivingEntity m_5448_() { return target; }

    public void m_6710_(LivingEntity target) { this.target = target; }

    public PathNavigation m_21573_() { return f_21344_; }

    public boolean m_21525_() { return noAi; }

    public void m_21557_(boolean noAi) { this.noAi = noAi; }

    public void m_21530_() { this.persistenceRequired = true; }

    public boolean m_21532_() { return persistenceRequired; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Ticks only the navigation and drops a dead target; Minecraft's Mob also runs goal and
        // target selectors, sensing, and move, look and jump controls in each server AI step.
        if (!m_9236_().f_46443_ && !noAi && m_6084_()) {
            if (target != null && !target.m_6084_()) target = null;
            f_21344_.m_7638_();
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        tag.m_128379_("NoAI", noAi);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.persistenceRequired = tag.m_128471_("PersistenceRequired");
        this.noAi = tag.m_128471_("NoAI");
    }
}
