/*
 * Tracks one pending hit from an owner's action segment and decides whether a player's melee
 * attack lands late enough to count as a clash. begin stores a State holding the hit tick.
 * tryRecord sorts incoming damage into an early hit, which pollutes the window, or a hit inside
 * the final window, which queues a parry. consume is called when the hit lands and reads that
 * verdict once. Only one State exists at a time: begin replaces it and clear drops it.
 */
package com.vellevo.library.posture;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;

public final class MeleeClashWindow {
    private final int clashWindowTicks;
    private State state;

    public MeleeClashWindow(int clashWindowTicks) {
        // At least one tick, so a zero or negative setting still leaves a window.
        this.clashWindowTicks = Math.max(1, clashWindowTicks);
    }

    public void begin(String actionKey, int segmentIndex, int currentGameTick, int hitGameTick,
            double warningRadius, double warningHeight) {
        this.state = new State(actionKey, segmentIndex, currentGameTick, hitGameTick, warningRadius, warningHeight);
    }

    public void clear() {
        this.state = null;
    }

    public RecordResult tryRecord(LivingEntity owner, DamageSource source) {
        if (owner == null || owner.m_9236_().f_46443_ || !owner.m_6084_()) {
            return RecordResult.NONE;
        }
        // Only a ServerPlayer attacker with one specific damage type counts, and a player whose
        // stack passes the SlashBlade check is left out here.
        if (source == null || !source.m_276093_(DamageTypes.f_268464_)
                || !(source.m_7639_() instanceof ServerPlayer player)
                || SlashBladeGuardCompat.isUsableMainhandSlashBlade(player)) {
            return RecordResult.NONE;
        }
        State active = this.state;
        // Each window takes one verdict. Once a parry is queued or the hit is consumed, later
        // attacks change nothing.
        if (active == null || active.parryQueued || active.hitConsumed) {
            return RecordResult.NONE;
        }
        int remainingTicks = active.remainingTicks(owner.f_19797_);
        if (remainingTicks <= 0) {
            return RecordResult.NONE;
        }
        // Example: window 4, hit at start+10. An attack at start+3 has 7 ticks left and pollutes.
        // One at start+7 has 3 left and queues. After pollution, neither branch runs again.
        if (remainingTicks <= this.clashWindowTicks && !active.polluted) {
            active.parryQueued = true;
            active.parryPlayer = player.m_20148_();
            return RecordResult.QUEUED;
        } else if (!active.polluted) {
            active.polluted = true;
            return RecordResult.POLLUTED;
        }
        return RecordResult.NONE;
    }

    public ConsumeResult consume(String actionKey, int segmentIndex) {
        State active = this.state;
        if (active == null || !active.matches(actionKey, segmentIndex) || active.hitConsumed) {
            return ConsumeResult.none();
        }

        // Set before the verdict is checked, so a second consume for the same segment reports no
        // clash.
        active.hitConsumed = true;
        // Counts as a clash only when a parry was queued and the window was never polluted; the
        // UUID is the attacker recorded when the parry was queued.
        if (active.parryQueued && !active.polluted) {
            return new ConsumeResult(true, active.parryPlayer);
        }
        return ConsumeResult.none();
    }

    public boolean isPolluted(String actionKey, int segmentIndex) {
        return this.state != null && this.state.matches(actionKey, segmentIndex) && this.state.polluted;
    }

    public boolean isActive(String actionKey) {
        return this.state != null && this.state.actionKey.equals(actionKey);
    }

    public int segmentIndex() {
        return this.state == null ? -1 : this.state.segmentIndex;
    }

    public int remainingTicks(int currentGameTick) {
        return this.state == null ? 0 : this.state.remainingTicks(currentGameTick);
    }

    public double warningRadius() {
        return this.state == null ? 0.0D : this.state.warningRadius;
    }

    public double warningHeight() {
        return this.state == null ? 0.0D : this.state.warningHeight;
    }

    public enum RecordResult {
        NONE,
        QUEUED,
        POLLUTED
    }

    public record ConsumeResult(boolean clashed, UUID playerId) {
        private static ConsumeResult none() {
            return new ConsumeResult(false, null);
        }
    }

    private static final class State {
        private final String actionKey;
        private final int segmentIndex;
        private final int startGameTick;
        private final int hitGameTick;
        private final double warningRadius;
        private final double warningHeight;
        private boolean parryQueued;
        private boolean polluted;
        private boolean hitConsumed;
        private UUID parryPlayer;

        private State(String actionKey, int segmentIndex, int startGameTick, int hitGameTick,
                double warningRadius, double warningHeight) {
            // A null key becomes empty, so matches can call equals without a null check.
            this.actionKey = actionKey == null ? "" : actionKey;
            this.segmentIndex = segmentIndex;
            this.startGameTick = startGameTick;
            // Keeps the hit at least one tick after start: with start 100 and hit 95 it becomes
            // 101, so remainingTicks is 1 at start.
            this.hitGameTick = Math.max(startGameTick + 1, hitGameTick);
            this.warningRadius = warningRadius;
            this.warningHeight = warningHeight;
        }

        private boolean matches(String actionKey, int segmentIndex) {
            return this.segmentIndex == segmentIndex && this.actionKey.equals(actionKey == null ? "" : actionKey);
        }

        private int remainingTicks(int currentGameTick) {
            // Ticks before start count as start, so the result never exceeds hitGameTick minus
            // startGameTick, and it reaches zero or below once the hit tick arrives.
            return this.hitGameTick - Math.max(this.startGameTick, currentGameTick);
        }
    }
}
