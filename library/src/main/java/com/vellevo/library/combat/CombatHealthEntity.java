package com.vellevo.library.combat;

/**
 * Rules consulted by CombatHealthProtection whenever health is about to change.
 */
public interface CombatHealthEntity {
    CombatHealthProtection combatHealthProtection();

    /**
     * Zero or less means no cap on a single loss.
     */
    default double combatDamageCap() { return 0.0D; }

    /**
     * Zero means a loss opens no immunity window.
     */
    default int combatHitInvulnerabilityTicks() { return 0; }

    default boolean combatHealthLocked() { return false; }

    default boolean bypassCombatHitImmunity() { return false; }

    /** Convert part of a health decrease into a side effect, returning only the number left for health. */
    default float absorbCombatHealthLoss(float loss) { return loss; }

    /** Intercept an accepted health loss before health changes. Return true to consume it completely. */
    default boolean handleCombatHealthLoss(float loss) { return false; }
}
