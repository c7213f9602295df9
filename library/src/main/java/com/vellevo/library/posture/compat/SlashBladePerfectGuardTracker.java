/*
 * Turns a cancelled attack on a server player into a SlashBladePerfectGuardEvent when a COMBO_A1
 * blade motion for that player fired while the attack was being handled. A highest-priority
 * listener pushes a context for each such attack, and the blade motion listener marks the top
 * context. A lowest-priority listener then pops the context and checks whether the attack ended
 * cancelled. The per-thread stack lets nested attack events each keep their own context.
 */
package com.vellevo.library.posture.compat;

import com.vellevo.library.posture.SlashBladePerfectGuardEvent;

import java.util.ArrayDeque;
import java.util.Deque;

import mods.flammpfeil.slashblade.event.BladeMotionEvent;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class SlashBladePerfectGuardTracker {
    private static final SlashBladePerfectGuardTracker INSTANCE = new SlashBladePerfectGuardTracker();
    private static final ThreadLocal<Deque<AttackContext>> ACTIVE_ATTACKS =
            ThreadLocal.withInitial(ArrayDeque::new);
    /**
     * Guards register so that repeated calls add the listeners only once.
     */
    private static boolean registered;

    private SlashBladePerfectGuardTracker() {
    }

    public static void register() {
        if (!registered) {
            registered = true;
            MinecraftForge.EVENT_BUS.register(INSTANCE);
        }
    }

    /**
     * Both attack listeners set receiveCanceled. The end listener must see cancelled events,
     * because cancellation is what signals the guard.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public void onLivingAttackStart(LivingAttackEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ACTIVE_ATTACKS.get().push(new AttackContext(event, player));
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public void onBladeMotion(BladeMotionEvent event) {
        if (event.isCanceled()) {
            return;
        }
        if (!ComboStateRegistry.COMBO_A1.getId().equals(event.getCombo())) {
            return;
        }

        // Only the innermost attack in progress is marked, and only when the motion belongs to its
        // player.
        AttackContext context = ACTIVE_ATTACKS.get().peek();
        if (context != null && event.getEntity() == context.player) {
            context.perfectGuardMotion = true;
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public void onLivingAttackEnd(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer)) {
            return;
        }

        Deque<AttackContext> contexts = ACTIVE_ATTACKS.get();
        AttackContext context = contexts.peek();
        // Normal case: the attack that is ending is the top context. The empty ThreadLocal is
        // removed so no deque is left behind on the thread.
        if (context != null && context.attackEvent == event) {
            contexts.pop();
            if (contexts.isEmpty()) {
                ACTIVE_ATTACKS.remove();
            }
            if (event.isCanceled() && context.perfectGuardMotion) {
                MinecraftForge.EVENT_BUS.post(new SlashBladePerfectGuardEvent(context.player, event.getSource()));
            }
            return;
        }

        // Out-of-order end: the matching context is dropped wherever it sits, and nothing is
        // posted.
        contexts.removeIf(candidate -> candidate.attackEvent == event);
        if (contexts.isEmpty()) {
            ACTIVE_ATTACKS.remove();
        }
    }

    private static final class AttackContext {
        private final LivingAttackEvent attackEvent;
        private final ServerPlayer player;
        private boolean perfectGuardMotion;

        private AttackContext(LivingAttackEvent attackEvent, ServerPlayer player) {
            this.attackEvent = attackEvent;
            this.player = player;
        }
    }
}
