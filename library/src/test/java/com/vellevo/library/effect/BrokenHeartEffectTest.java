/*
 * Gives a player the BROKEN_HEART effect from the library registry for 200 ticks and expects both
 * values read back to be 19.0. It then tries three ways of ending the effect and expects the
 * effect, that reading and an empty curative item list to outlast all of them.
 */
package com.vellevo.library.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vellevo.library.registry.VelleVoLibraryMobEffectRegistry;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

class BrokenHeartEffectTest {
    @Test
    void brokenHeartLowersMaxHealthByFivePercentAndCannotBeRemoved() {
        StandInLauncher.start();
        ServerPlayer player = StandInLauncher.player();
        MobEffect heart = VelleVoLibraryMobEffectRegistry.BROKEN_HEART.get();
        player.m_7292_(new MobEffectInstance(heart, 200));
        // The 1.0E-4 tolerance keeps float rounding from failing a match against 19.0.
        assertEquals(19.0F, player.m_21233_(), 1.0E-4F);
        assertEquals(19.0F, player.m_21223_(), 1.0E-4F);

        assertFalse(player.m_21195_(heart));
        player.m_21219_();
        player.curePotionEffects(new ItemStack(Items.f_42455_));
        // Checked only after all three attempts, so any one of them ending the effect fails here.
        assertTrue(player.m_21023_(heart));
        assertEquals(19.0F, player.m_21233_(), 1.0E-4F);
        assertTrue(player.m_21124_(heart).getCurativeItems().isEmpty());
    }
}
