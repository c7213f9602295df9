/*
 * Clamps one health change: NaN keeps current health, and gains are clamped to [0, maximum] and
 * allowed. Losses are blocked while protected, and a positive cap limits one loss. For example,
 * current 20 with requested 5 and cap 4 gives 16.
 */
package com.vellevo.library.combat;

public final class CombatHealthPolicy {
    private CombatHealthPolicy() {
    }

    public static float constrain(float current, float requested, float maximum, double cap, boolean protectedNow) {
        if (Float.isNaN(requested)) {
            return current;
        }
        float target = Math.max(0.0F, Math.min(requested, maximum));
        if (target >= current) {
            return target;
        }
        if (protectedNow) {
            return current;
        }

        float loss = current - target;
        if (cap > 0.0) {
            loss = Math.min(loss, (float) cap);
        }
        return Math.max(0.0F, current - loss);
    }
}
