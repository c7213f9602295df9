/*
 * Clears slashblade's untouchable timeout and flag on a living entity through its mob-effect
 * capability; entities without that capability are left unchanged.
 */
package com.vellevo.library.compat.slashblade;

import java.util.Optional;

import mods.flammpfeil.slashblade.capability.mobeffect.CapabilityMobEffect;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.ModList;

public final class TrueKillSlashBladeCompat {
    private TrueKillSlashBladeCompat() {
    }

    public static void clearUntouchable(LivingEntity entity) {
        if (!entity.m_9236_().f_46443_ && ModList.get().isLoaded("slashblade")) {
            Hooks.clear(entity);
        }
    }

    /**
     * Only this nested class touches CapabilityMobEffect, so that type is not resolved unless the
     * mod-loaded check has passed.
     */
    private static final class Hooks {
        static void clear(LivingEntity entity) {
            entity.getCapability(CapabilityMobEffect.MOB_EFFECT).ifPresent(state -> {
                state.setUntouchableTimeOut(Optional.empty());
                state.setUntouchableWorked(false);
            });
        }
    }
}
