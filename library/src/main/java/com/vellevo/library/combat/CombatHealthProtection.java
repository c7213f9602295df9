/*
 * Holds per-entity state for filtering health changes: an enabled flag, a nesting counter for
 * restore scopes that skip filtering, and a hit-immunity countdown that tick() reduces. constrain
 * applies CombatHealthPolicy first. It then lets the CombatHealthEntity rules absorb or fully
 * handle the loss, and starts a new immunity window once a loss lands.
 */
package com.vellevo.library.combat;

import net.minecraft.world.entity.LivingEntity;

public final class CombatHealthProtection {
    private boolean enabled;
    private int restorationDepth;
    private int invulnerabilityTicks;

    public void enable() {
        this.enabled = true;
    }

    public void tick() {
        if (invulnerabilityTicks > 0) invulnerabilityTicks--;
    }

    public int invulnerabilityTicks() {
        return invulnerabilityTicks;
    }

    public void setInvulnerabilityTicks(int ticks) {
        invulnerabilityTicks = Math.max(0, ticks);
    }

    public void beginRestore() {
        restorationDepth++;
    }

    public void endRestore() {
        // Throws so an endRestore without a matching beginRestore fails loudly instead of driving
        // the depth negative.
        if (restorationDepth <= 0) {
            throw new IllegalStateException("Unbalanced health restoration scope");
        }
        restorationDepth--;
    }

    public float constrain(LivingEntity entity, CombatHealthEntity rules, float requested) {
        if (!enabled || restorationDepth > 0 || entity.m_9236_().f_46443_) return requested;

        float current = entity.m_21223_();
        boolean bypassHitImmunity = rules.bypassCombatHitImmunity();
        boolean protectedNow = rules.combatHealthLocked() || (!bypassHitImmunity && invulnerabilityTicks > 0);
        float target = CombatHealthPolicy.constrain(current, requested, entity.m_21233_(), rules.combatDamageCap(), protectedNow);
        if (target >= current) return target;

        float loss = rules.absorbCombatHealthLoss(current - target);
        if (loss <= 0.0F) return current;
        // Health is read again because the handler may have changed it itself.
        if (rules.handleCombatHealthLoss(loss)) return entity.m_21223_();
        if (!bypassHitImmunity) setInvulnerabilityTicks(rules.combatHitInvulnerabilityTicks());
        // Applies the absorbed loss, not the policy target: current 20, target 16, absorb returns
        // 1, so the result is 19.
        return Math.max(0.0F, current - loss);
    }
}
