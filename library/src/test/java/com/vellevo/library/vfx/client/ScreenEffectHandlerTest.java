/*
 * Screen effects are started on the server through VelleVoScreenEffects, travel as network
 * messages and are drawn by ScreenEffectHandler. Each check runs one tick and frame with
 * StandInLauncher, then reads which post passes or shader draws were recorded and what uniforms
 * the last used EffectInstance held. reset empties the handler and the network's sent log before
 * every test, so no effect or message carries over. Uniform reads only mean something right after
 * frame(), because they look at whatever EffectInstance was used last.
 */
package com.vellevo.library.vfx.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.vellevo.library.network.ScreenBurstMessage;
import com.vellevo.library.network.ScreenEffectMessage;
import com.vellevo.library.network.TimeStopMessage;
import com.vellevo.library.network.VelleVoLibraryNetwork;
import com.vellevo.library.vfx.ImpactAlgorithm;
import com.vellevo.library.vfx.ScreenBurstOptions;
import com.vellevo.library.vfx.TimeStopOptions;
import com.vellevo.library.vfx.VelleVoScreenEffects;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.renderer.EffectInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.StandInLauncher;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ScreenEffectHandlerTest {
    /**
     * Expected entries of frame(). A draw without a shader is listed by its render type, as these
     * two post passes are, while a shader draw is listed by its shader name, as BURST is.
     */
    private static final String LUMINANCE = "post_pass:star_fantasy_library:screen_luminance";
    private static final String CHAIN = "post_pass:star_fantasy_library:combat_screen";
    private static final String BURST = "star_fantasy_library:screen_burst";
    private static ServerPlayer player;
    private static List<RenderSystem.Draw> draws;

    @BeforeAll
    static void start() {
        StandInLauncher.start();
        player = StandInLauncher.player();
    }

    @BeforeEach
    void reset() {
        ScreenEffectHandler.clear();
        VelleVoLibraryNetwork.INSTANCE.clearSent();
    }

    /** One tick and frame: its post passes and shader draws. */
    private static List<String> frame() {
        BufferUploader.clearRecordedDraws();
        StandInLauncher.runTick();
        // Dropping the "draw" kind leaves only post passes and shader draws, in the order they
        // were recorded.
        draws = BufferUploader.recordedDraws().stream().filter(d -> !d.kind().equals("draw")).toList();
        return draws.stream().map(d -> d.shader() == null ? d.renderType() : d.shader().name()).toList();
    }

    private static float uniform(String name) {
        // Reads the first value that m_108952_ gives for the name on whichever EffectInstance was
        // used last, so it must follow frame() and sees only that instance.
        return EffectInstance.lastUsed().m_108952_(name).value();
    }

    @Test
    void effectsRunTheCombatChainWithTheirUniformsUntilCleared() {
        // The low bits 0x8000 = 32768 are what the PatternSeed check below expects: 32768 / 65535
        // ≈ 0.500008.
        UUID id = new UUID(7L, 0x8000L);
        VelleVoScreenEffects.chromatic(player, id, 0.5F, 20);
        // Giving shatter the same id as chromatic keeps both effects running, and the single clear
        // call below then removes both.
        VelleVoScreenEffects.shatter(player, id, 2.0F, 10);
        assertEquals(List.of(LUMINANCE, CHAIN), frame());
        assertEquals(0.5F, uniform("Chromatic"));
        // One frame into a strength-2 shatter, Fracture is expected at 1 − 0.028 = 0.972.
        assertEquals(1.0F - 0.01F * 2.8F, uniform("Fracture"), 1.0E-5F);
        assertEquals(0x8000 / 65535.0F, uniform("PatternSeed"));
        assertEquals(0.0F, uniform("Impact") + uniform("Monochrome") + uniform("Invert"));
        VelleVoScreenEffects.clear(player, id);
        // With every effect under the id cleared, not even the luminance pass runs.
        assertEquals(List.of(), frame());
    }

    @Test
    void impactFlashesTwiceAndMonochromePeaksMidway() {
        VelleVoScreenEffects.impact(player, UUID.randomUUID(), ImpactAlgorithm.LUMINANCE);
        VelleVoScreenEffects.monochrome(player, UUID.randomUUID(), 0.8F, 12);
        List<Float> invert = new ArrayList<>();
        // Six frames, ages 1 to 6. The monochrome effect lasts 12 ticks, so the last of these
        // frames is halfway through it.
        for (int age = 1; age < 7; age++) {
            frame();
            assertEquals(1.0F, uniform("Impact") * uniform("ImpactAlgorithm"));
            invert.add(uniform("Invert"));
        }
        // Invert is on only at ages 2 and 4.
        assertEquals(List.of(0.0F, 1.0F, 0.0F, 1.0F, 0.0F, 0.0F), invert);
        assertEquals(0.8F, uniform("Monochrome"), 1.0E-5F);
        frame();
        assertEquals(0.0F, uniform("Impact"));
    }

    @Test
    void refusedEffectsNeverReachTheScreen() {
        UUID id = UUID.randomUUID();
        // A zero duration and a zero strength are both refused before sending, so the sent log
        // stays empty.
        VelleVoScreenEffects.chromatic(player, id, 0.5F, 0);
        VelleVoScreenEffects.monochrome(player, id, 0.0F, 10);
        assertEquals(List.of(), VelleVoLibraryNetwork.INSTANCE.sent());
        VelleVoScreenEffects.chromatic(player, id, 0.5F, 10);
        long now = player.m_9236_().m_46467_();
        ResourceLocation nether = new ResourceLocation("the_nether");
        // These three name the_nether as their dimension, and the client is expected to drop them.
        List<Object> refused = new ArrayList<>(List.of(
                new ScreenEffectMessage(nether, id, 1, now, 10, 1.0F, ImpactAlgorithm.HIGHLIGHT),
                new ScreenBurstMessage(nether, id, ScreenBurstOptions.DEFAULT),
                new TimeStopMessage(nether, id, player.m_20182_(), now, new TimeStopOptions(2, 2, 2, 1.0F))));
        for (int i = 0; i < 16; i++) { // out-of-range kinds take no slot from the chromatic effect
            refused.add(new ScreenEffectMessage(player.m_9236_().m_46472_().m_135782_(), UUID.randomUUID(), 5,
                    now, 10, 1.0F, ImpactAlgorithm.HIGHLIGHT));
        }
        // Sent straight through the network, these skip the VelleVoScreenEffects checks, so only
        // the client side can refuse them.
        refused.forEach(m -> VelleVoLibraryNetwork.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), m));
        assertEquals(List.of(LUMINANCE, CHAIN), frame());
        assertEquals(0.5F, uniform("Chromatic"));
    }

    @Test
    void burstShattersTheScreenThenFadesAndCloses() {
        VelleVoScreenEffects.burst(player, UUID.randomUUID(), new ScreenBurstOptions(2, true, 5));
        // A burst shows as two draws of its own shader, and the first is made of triangles.
        assertEquals(List.of(BURST, BURST), frame());
        assertEquals(VertexFormat.Mode.TRIANGLES, draws.get(0).mode());
        for (int i = 0; i < 15; i++) {
            frame();
        }
        assertEquals(List.of(BURST, BURST), frame());
        // In the seventeenth frame, the last one that still draws, the second draw's Opacity has
        // faded to 0.1. The eighteenth frame draws nothing.
        assertEquals(0.1F, draws.get(1).shader().m_173348_("Opacity").value(), 1.0E-5F);
        assertEquals(List.of(), frame());
    }

    @Test
    void timeStopFiltersAroundItsCenterOnlyInItsWindow() {
        // The centre is the player's position moved 3 along z and m_20192_() + 1 along y.
        var aheadAndAbove = player.m_20182_().m_82520_(0.0D, player.m_20192_() + 1.0D, 3.0D);
        VelleVoScreenEffects.timeStop(player, UUID.randomUUID(), aheadAndAbove, 2, 2, 2, 1.0F);
        for (int age = 1; age < 6; age++) {
            assertEquals(List.of("post_pass:star_fantasy_library:radial_chromatic"), frame());
        }
        float[] center = EffectInstance.lastUsed().m_108952_("Center").values();
        // For this centre, Center's first value is 0.5 and its second is above 0.6. Strength is
        // still positive in the fifth frame.
        assertEquals(0.5F, center[0], 1.0E-4F);
        assertTrue(center[1] > 0.6F && uniform("Strength") > 0.0F);
        assertEquals(List.of(), frame());
    }
}
