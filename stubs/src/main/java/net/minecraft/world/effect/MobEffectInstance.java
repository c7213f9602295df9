// Stand-in for Minecraft's MobEffectInstance (net.minecraft.world.effect), written for this project's calls.
package net.minecraft.world.effect;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    public static final int INFINITE_DURATION = -1;

    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private List<ItemStack> curativeItems;

    public MobEffectInstance(MobEffect effect) { this(effect, 0, 0); }

    public MobEffectInstance(MobEffect effect, int duration) { this(effect, duration, 0); }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible);
    }

    public MobEffect m_19544_() { return effect; }

    public int m_19557_() { return duration; }

    public int m_19564_() { return amplifier; }

    public boolean m_19571_() { return ambient; }

    public boolean m_19572_() { return visible; }

    public boolean m_267577_() { return duration == INFINITE_DURATION; }

    /** Takes over a stronger or longer instance of the same effect; returns whether anything changed. */
    public boolean m_19558_(MobEffectInstance other) {
        boolean changed = false;
        // Keeps no hidden instance: Minecraft stores a weaker but longer instance, or the replaced
        // one under a stronger but shorter one, to resume later.
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && other.longerThan(this)) {
            duration = other.duration;
            changed = true;
        }
        // Copies ambient whenever it differs; Minecraft copies it only when the other is not
        // ambient or the amplifier or duration changed.
        if (other.ambient != ambient) {
            ambient = other.ambient;
            changed = true;
        }
        if (other.visible != visible) {
            visible = other.visible;
            changed = true;
        }
        return changed;
    }

    private boolean longerThan(MobEffectInstance other) {
        return m_267577_() ? !other.m_267577_() : !other.m_267577_() && duration > other.duration;
    }

    /** One tick: applies the effect's tick and counts down; returns whether it is still active. */
    public boolean m_19552_(LivingEntity entity, Runnable onUpdate) {
        if (m_267577_() || duration > 0) {
            if (effect.m_6584_(duration, amplifier)) effect.m_6742_(entity, amplifier);
            if (!m_267577_()) duration--;
        }
        return m_267577_() || duration > 0;
    }

    /** Forge: the items that cure this instance. */
    public List<ItemStack> getCurativeItems() {
        if (curativeItems == null) curativeItems = new ArrayList<>(effect.getCurativeItems());
        return curativeItems;
    }

    public void setCurativeItems(List<ItemStack> items) { this.curativeItems = items; }

    public boolean isCurativeItem(ItemStack stack) {
        for (ItemStack curative : getCurativeItems()) {
            if (curative.m_41720_() == stack.m_41720_()) return true;
        }
        return false;
    }

    @Override
    public int compareTo(MobEffectInstance other) {
        return Integer.compare(other.duration, duration);
    }

    @Override
    public String toString() { return effect + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
