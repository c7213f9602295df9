/*
 * Pins CombatHealthPolicy.constrain on plain numbers: a heal to 50 stops at the maximum of 20, a
 * NaN target keeps the current 10, a 15-point drop is capped at 3 or blocked by the true flag, and
 * with a cap of 0 a drop to -40 stops at 0.
 */
package com.vellevo.library.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CombatHealthPolicyTest {
    @Test
    void healingIsClampedToMaximumAndNaNIsIgnored() {
        assertEquals(20.0F, CombatHealthPolicy.constrain(10.0F, 50.0F, 20.0F, 2.0, true));
        assertEquals(10.0F, CombatHealthPolicy.constrain(10.0F, Float.NaN, 20.0F, 0.0, false));
    }

    @Test
    void lossIsCappedBlockedWhileProtectedAndNeverBelowZero() {
        assertEquals(17.0F, CombatHealthPolicy.constrain(20.0F, 5.0F, 20.0F, 3.0, false));
        assertEquals(20.0F, CombatHealthPolicy.constrain(20.0F, 5.0F, 20.0F, 3.0, true));
        assertEquals(0.0F, CombatHealthPolicy.constrain(20.0F, -40.0F, 20.0F, 0.0, false));
    }
}
