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

public final class VelleVoTrueKillHelper {
    public static final ResourceKey<DamageType> TRUE_KILL = ResourceKey.m_135785_(
            Registries.f_268580_, VelleVoLibraryMod.id("true_kill"));
    private static final String CUSTOM_MESSAGE_KEY_PREFIX =
            "death.attack.star_fantasy_library.true_kill.";
    private static final String DEFAULT_FALLBACK_MESSAGE = "%1$s死了";
    private static final Set<UUID> EXECUTING = new HashSet<>();

    private VelleVoTrueKillHelper() {
    }

    public static DamageSource source(Level level) {
        return new DamageSource(level.m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(TRUE_KILL));
    }

    public static DamageSource source(Level level, String reason) {
        var type = level.m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(TRUE_KILL);
        String sanitizedReason = sanitizeMessageReason(reason);
        String messageKey = sanitizedReason.isBlank()
                ? "death.attack.star_fantasy_library.true_kill"
                : CUSTOM_MESSAGE_KEY_PREFIX + sanitizedReason;
        return new ReasonedTrueKillDamageSource(type, messageKey);
    }

    public static boolean isTrueKill(DamageSource source) {
        return source != null && source.m_276093_(TRUE_KILL);
    }

    public static boolean trueKillPlayer(ServerPlayer player, float amount, String reason) {
        return player != null && trueKillPlayerWithSource(player, amount, source(player.m_9236_(), reason));
    }

    public static boolean trueKillPlayerWithSource(ServerPlayer player, float amount, DamageSource source) {
        if (!isTrueKill(source)) {
            throw new IllegalArgumentException("Expected true_kill damage source");
        }
        if (player != null && MinecraftForge.EVENT_BUS.post(new TrueKillAttemptEvent(player, source, amount))) {
            return false;
        }
        if (player == null || !player.m_6084_() || player.m_7500_() || player.m_5833_()
                || !EXECUTING.add(player.m_20148_())) {
            return false;
        }
        try {
            int deathsBefore = player.m_8951_().m_13015_(Stats.f_12988_.m_12902_(Stats.f_12935_));
            prepareTarget(player);
            player.m_6469_(source, Math.max(1.0F, amount));
            if (player.m_6084_()) {
                return VelleVoExecutionRecovery.recover(player, source, deathsBefore);
            }
            return true;
        } finally {
            EXECUTING.remove(player.m_20148_());
        }
    }

    public static void prepareTarget(LivingEntity entity) {
        TrueKillSlashBladeCompat.clearUntouchable(entity);
        entity.f_19802_ = 0;
        entity.f_20916_ = 0;
        entity.f_20917_ = 0;
        clearBeneficialEffects(entity);
    }

    private static void clearBeneficialEffects(LivingEntity entity) {
        for (MobEffectInstance instance : new ArrayList<>(entity.m_21220_())) {
            if (instance.m_19544_().m_19483_() == MobEffectCategory.BENEFICIAL) {
                entity.m_21195_(instance.m_19544_());
            }
        }
    }

    private static String sanitizeMessageReason(String reason) {
        if (reason == null || reason.isBlank()) {
            return "";
        }
        StringBuilder sanitized = new StringBuilder(reason.length());
        for (int index = 0; index < reason.length(); index++) {
            char current = Character.toLowerCase(reason.charAt(index));
            if ((current >= 'a' && current <= 'z')
                    || (current >= '0' && current <= '9')
                    || current == '_'
                    || current == '.'
                    || current == '-') {
                sanitized.append(current);
            } else {
                sanitized.append('_');
            }
        }
        return sanitized.toString();
    }

    private static final class ReasonedTrueKillDamageSource extends DamageSource {
        private final String messageKey;

        private ReasonedTrueKillDamageSource(Holder<DamageType> type, String messageKey) {
            super(type);
            this.messageKey = messageKey;
        }

        @Override
        public Component m_6157_(LivingEntity entity) {
            return Component.m_264642_(messageKey, DEFAULT_FALLBACK_MESSAGE, entity.m_5446_());
        }
    }
}
