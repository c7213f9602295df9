/*
 * Public entry point for true kills: the source methods build damage sources of the library's
 * true_kill type, and trueKillPlayer or trueKillPlayerWithSource apply one to a player. A Forge
 * TrueKillAttemptEvent can cancel the attempt. prepareTarget strips invulnerability timers and
 * beneficial effects before the hit. If the player is still alive after the hurt call,
 * VelleVoExecutionRecovery.recover simulates the death instead. EXECUTING holds the UUIDs of
 * players being executed, so a nested call for the same player during the hit returns false.
 */
package com.vellevo.library.combat;

import com.vellevo.library.VelleVoLibraryMod;
import com.vellevo.library.compat.slashblade.TrueKillSlashBladeCompat;
import com.vellevo.library.event.TrueKillAttemptEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;

/** 库级真实击杀入口。 */
public final class VelleVoTrueKillHelper {
    /**
     * Damage type key under the library id true_kill; isTrueKill tests sources against it, so any
     * custom source must carry this type to be accepted.
     */
    public static final ResourceKey<DamageType> TRUE_KILL = ResourceKey.m_135785_(
            Registries.f_268580_,
            VelleVoLibraryMod.id("true_kill")
    );

    /**
     * A sanitized reason is appended to this prefix, e.g. reason "Void Rift" becomes key
     * death.attack.star_fantasy_library.true_kill.void_rift.
     */
    private static final String CUSTOM_MESSAGE_KEY_PREFIX =
            "death.attack.star_fantasy_library.true_kill.";
    /**
     * Fallback text used when the key has no translation; %1$s receives the entity's display name.
     */
    private static final String DEFAULT_FALLBACK_MESSAGE =
            "%1$s\u6b7b\u4e86";
    /**
     * Entries live only for the length of one trueKillPlayerWithSource call and are removed in its
     * finally block.
     */
    private static final Set<UUID> EXECUTING = new HashSet<>();

    private VelleVoTrueKillHelper() {
    }

    /** 获取真实击杀伤害源。 */
    public static DamageSource source(Level level) {
        return new DamageSource(
                level.m_9598_()
                        .m_175515_(Registries.f_268580_)
                        .m_246971_(TRUE_KILL)
        );
    }

    /**
     * Creates a true-kill source whose death message key carries the sanitized reason.
     */
    public static DamageSource source(Level level, String reason) {
        Holder<DamageType> holder = level.m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(TRUE_KILL);
        String safeReason = sanitizeMessageReason(reason);
        // A null or blank reason gives the base key with no suffix; a non-blank reason never
        // sanitizes to blank, because every character maps to a visible one.
        String key = safeReason.isBlank()
                ? "death.attack.star_fantasy_library.true_kill"
                : CUSTOM_MESSAGE_KEY_PREFIX + safeReason;
        return new ReasonedTrueKillDamageSource(holder, key);
    }

    public static boolean isTrueKill(DamageSource source) {
        return source != null && source.m_276093_(TRUE_KILL);
    }

    /** 以带原因的真实击杀伤害源击杀玩家，返回是否成功。 */
    public static boolean trueKillPlayer(ServerPlayer player, float damage, String reason) {
        return player != null
                && trueKillPlayerWithSource(player, damage, source(player.m_9236_(), reason));
    }

    /** 使用调用方提供的真实击杀伤害源击杀玩家。 */
    public static boolean trueKillPlayerWithSource(ServerPlayer player, float damage,
                                                   DamageSource source) {
        // Sources of any other type raise an exception instead of returning false, so a normal
        // damage source cannot slip through unnoticed.
        if (!isTrueKill(source)) {
            throw new IllegalArgumentException("Expected true_kill damage source");
        }
        // The event is posted before the alive and mode checks, so listeners see every attempt on
        // a non-null player, and a true result from post cancels it.
        if (player != null && MinecraftForge.EVENT_BUS.post(
                new TrueKillAttemptEvent(player, source, damage))) return false;
        // The add call doubles as a re-entry guard: if the UUID is already in EXECUTING, add
        // returns false and this call does nothing.
        if (player == null || !player.m_6084_() || player.m_7500_() || player.m_5833_()
                || !EXECUTING.add(player.m_20148_())) return false;
        try {
            // Read before the hit, so recover can tell whether the hurt call already counted a
            // death.
            int deathCountBefore = player.m_8951_().m_13015_(
                    Stats.f_12988_.m_12902_(Stats.f_12935_));
            prepareTarget(player);
            // 至少造成 1 点伤害。
            player.m_6469_(source, Math.max(1.0F, damage));
            // A player still alive after the hit (even a 0.5 damage request becomes 1.0) goes to
            // recover, whose result is returned; a player who died returns true here.
            if (player.m_6084_()) return VelleVoExecutionRecovery.recover(
                    player, source, deathCountBefore);
            return true;
        } finally {
            // Removing the UUID in finally keeps the guard from blocking later executions if the
            // hurt call or recovery throws.
            EXECUTING.remove(player.m_20148_());
        }
    }

    /**
     * 重置无敌帧、受伤与死亡计时，并移除增益效果。
     */
    public static void prepareTarget(LivingEntity target) {
        // Runs before every hit in trueKillPlayerWithSource; because it takes any LivingEntity,
        // other callers can prepare non-player targets the same way.
        TrueKillSlashBladeCompat.clearUntouchable(target);
        target.f_19802_ = 0;
        target.f_20916_ = 0;
        target.f_20917_ = 0;
        clearBeneficialEffects(target);
    }

    /** Removes every beneficial effect from the target. */
    private static void clearBeneficialEffects(LivingEntity target) {
        // Loops over a copy, because removing effects changes the collection being read.
        for (MobEffectInstance effect : new ArrayList<>(target.m_21220_())) {
            if (effect.m_19544_().m_19483_()
                    == MobEffectCategory.BENEFICIAL) {
                target.m_21195_(effect.m_19544_());
            }
        }
    }

    /** Keeps the full reason inside a valid Minecraft translation-key segment. */
    private static String sanitizeMessageReason(String reason) {
        if (reason == null || reason.isBlank()) return "";
        StringBuilder safe = new StringBuilder(reason.length());
        // Each input character yields exactly one output character, so the result has the input's
        // length; e.g. "Boss#1" becomes "boss_1".
        for (int index = 0; index < reason.length(); index++) {
            // Lowercasing can produce letters outside a to z, such as accented ones, and those
            // still turn into underscores.
            char value = Character.toLowerCase(reason.charAt(index));
            if ((value >= 'a' && value <= 'z') || (value >= '0' && value <= '9')
                    || value == '_' || value == '.' || value == '-') {
                safe.append(value);
            } else {
                safe.append('_');
            }
        }
        return safe.toString();
    }

    /**
     * Keeps the true_kill type, so isTrueKill still accepts it, but replaces the death message
     * with the reason-specific translation key.
     */
    private static final class ReasonedTrueKillDamageSource extends DamageSource {
        private final String messageKey;

        private ReasonedTrueKillDamageSource(Holder<DamageType> type, String messageKey) {
            super(type);
            this.messageKey = messageKey;
        }

        /**
         * The entity's display name fills %1$s in both the translation and the fallback text.
         */
        @Override
        public Component m_6157_(LivingEntity entity) {
            return Component.m_264642_(
                    messageKey, DEFAULT_FALLBACK_MESSAGE, entity.m_5446_());
        }
    }
}
