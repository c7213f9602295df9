/*
 * Boots StandInLauncher once, then checks that loading registered the expected entries per
 * namespace and that a sky-mode message goes through encoding, the sent log and the client
 * handler.
 */
package com.vellevo.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vellevo.library.combat.VelleVoCombatAttributes;
import com.vellevo.library.network.VelleVoLibraryNetwork;
import com.vellevo.library.network.VelleVoSkyModeMessage;
import com.vellevo.library.registry.VelleVoLibraryMobEffectRegistry;
import com.vellevo.library.sky.VelleVoSkyMode;
import com.vellevo.library.sky.client.VelleVoSkySettings;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.StandInLauncher;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class VelleVoLibraryModTest {
    @BeforeAll
    static void start() {
        StandInLauncher.start();
    }

    @Test
    void loaderRegistersEverythingTheModDeclares() {
        assertSame(VelleVoCombatAttributes.RESISTANCE.get(),
                ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("star_fantasy", "resistance")));
        // Attributes and mob effects are looked up under the literal "star_fantasy" namespace,
        // while entity types, particles and sounds are counted under MODID.
        assertEquals(11, count(ForgeRegistries.ATTRIBUTES, "star_fantasy"));
        assertEquals(7, count(ForgeRegistries.ENTITY_TYPES, VelleVoLibraryMod.MODID));
        assertSame(VelleVoLibraryMobEffectRegistry.BROKEN_HEART.get(),
                ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("star_fantasy", "broken_heart")));
        assertEquals(7, count(ForgeRegistries.PARTICLE_TYPES, VelleVoLibraryMod.MODID));
        assertEquals(5, count(ForgeRegistries.SOUND_EVENTS, VelleVoLibraryMod.MODID));
        assertEquals(9, VelleVoLibraryNetwork.INSTANCE.messageTypes().size());
    }

    @Test
    void messageIsEncodedDecodedAndHandledOnTheClient() {
        ServerPlayer player = StandInLauncher.player();
        // Client sky settings and the network's sent log are static, so they are reset first to
        // keep state from other tests out of the assertions.
        VelleVoSkySettings.setModeAndClearTemporary(VelleVoSkyMode.DEFAULT);
        VelleVoLibraryNetwork.INSTANCE.clearSent();

        VelleVoLibraryNetwork.sendSkyMode(player, "triplemoon");
        // The mode check comes after runTick, which the test relies on to deliver the message to
        // the client handler.
        StandInLauncher.runTick();

        var sent = VelleVoLibraryNetwork.INSTANCE.sent();
        assertEquals(1, sent.size());
        assertEquals(new VelleVoSkyModeMessage("triplemoon"), sent.get(0).message());
        // The encoded payload must be longer than the ten characters of the bare id, so it carries
        // more than the id alone.
        assertTrue(sent.get(0).payload().length > "triplemoon".length());
        assertEquals(VelleVoSkyMode.TRIPLE_MOON, VelleVoSkySettings.mode());
    }

    /**
     * Counts the registry's keys whose m_135827_ equals the given string; an unknown namespace
     * gives 0.
     */
    private static long count(IForgeRegistry<?> registry, String namespace) {
        return registry.getKeys().stream().filter(key -> key.m_135827_().equals(namespace)).count();
    }
}
