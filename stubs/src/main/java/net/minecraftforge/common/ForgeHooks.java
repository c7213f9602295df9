// Stand-in for Forge's ForgeHooks (net.minecraftforge.common), written for this project's calls.
package net.minecraftforge.common;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public final class ForgeHooks {
    private ForgeHooks() {
    }

    /**
     * Called at the start of LivingEntity's hurt; returns false when the attack was cancelled.
     * Players got their attack event from onPlayerAttack already, so they pass here.
     */
    public static boolean onLivingAttack(LivingEntity entity, DamageSource src, float amount) {
        if (entity instanceof Player) {
            return true;
        }
        return !MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(entity, src, amount));
    }

    /** Called at the start of Player's hurt; returns false when the attack was cancelled. */
    public static boolean onPlayerAttack(LivingEntity entity, DamageSource src, float amount) {
        return !MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(entity, src, amount));
    }

    /** Called when a living entity dies; returns true when the death was cancelled. */
    public static boolean onLivingDeath(LivingEntity entity, DamageSource src) {
        return MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(entity, src));
    }
}
