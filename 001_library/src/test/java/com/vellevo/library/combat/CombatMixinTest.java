package com.vellevo.library.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;


import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

class CombatMixinTest {
    @Test
    void resistanceAttributeHalvesTheDamageTakenThroughTheMixin() {
        StandInLauncher.start();
        ServerLevel level = StandInLauncher.server().m_129783_();
        LivingEntity plain = EntityType.f_20501_.m_20615_(level);
        LivingEntity resistant = EntityType.f_20501_.m_20615_(level);
        level.m_7967_(plain);
        level.m_7967_(resistant);
        resistant.m_21051_(VelleVoCombatAttributes.RESISTANCE.get()).m_22100_(1.5D);

        DamageSource generic = new DamageSource(level.m_9598_()
                .m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_268515_));
        plain.m_6469_(generic, 8.0F);
        resistant.m_6469_(generic, 8.0F);

        float plainLoss = plain.m_21233_() - plain.m_21223_();
        float resistantLoss = resistant.m_21233_() - resistant.m_21223_();
        assertTrue(plainLoss > 0.0F);
        assertEquals(plainLoss / 2.0F, resistantLoss, 1.0E-4F);
    }
}
