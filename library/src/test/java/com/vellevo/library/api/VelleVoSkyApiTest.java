/*
 * Drives the VelleVoSkyApi server calls on a StandInLauncher server and checks what reaches the
 * client: saved dimension skies, temporary skies over a selected mode, radius-limited calls,
 * rejected input and the rendered frame. Each test starts from a fresh player and level, the
 * DEFAULT client mode and an empty sent log. Most client checks follow a runTick, by which point
 * the sent messages have been handled.
 */
package com.vellevo.library.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.vellevo.library.network.VelleVoLibraryNetwork;
import com.vellevo.library.network.VelleVoTemporarySkyMessage;
import com.vellevo.library.sky.VelleVoSkyMode;
import com.vellevo.library.sky.client.VelleVoSkySettings;
import com.vellevo.library.sky.client.VelleVoSkyShaders;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.fml.loading.StandInLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VelleVoSkyApiTest {
    private ServerPlayer player;
    private ServerLevel level;

    @BeforeAll
    static void start() {
        StandInLauncher.start();
    }

    @BeforeEach
    void reset() {
        player = StandInLauncher.player();
        level = StandInLauncher.server().m_129783_();
        VelleVoSkySettings.setModeAndClearTemporary(VelleVoSkyMode.DEFAULT);
        VelleVoLibraryNetwork.INSTANCE.clearSent();
    }

    @Test
    void dimensionSkyIsSavedLoadedAndSentToTheClient() {
        // The count from setDimensionSky matches level.m_6907_().size(), and ensureDimensionSky
        // with the id already set then returns 0.
        assertEquals(level.m_6907_().size(), VelleVoSkyApi.setDimensionSky(level, "aurora"));
        StandInLauncher.runTick();
        assertEquals(VelleVoSkyMode.AURORA, VelleVoSkySettings.mode());
        assertEquals(0, VelleVoSkyApi.ensureDimensionSky(level, "aurora"));

        // Saving, unloading through m_8895_ and resetting the client mode mean the later AURORA
        // can only come from the stored dimension sky that syncDimensionSky reads back.
        StandInLauncher.server().saveAll();
        level.m_8895_().unloadAll();
        VelleVoSkySettings.setModeAndClearTemporary(VelleVoSkyMode.DEFAULT);
        VelleVoSkyApi.syncDimensionSky(player);
        StandInLauncher.runTick();
        assertEquals("aurora", VelleVoSkyApi.getDimensionSky(level));
        assertEquals(VelleVoSkyMode.AURORA, VelleVoSkySettings.mode());
    }

    @Test
    void temporarySkyShowsThenClearsBackToTheSelectedMode() {
        VelleVoSkyApi.setSkyMode(player, "starfield");
        // The temporary sky sits over the starfield selection; clearing it returns the transition
        // to STARFIELD, not DEFAULT.
        assertTrue(VelleVoSkyApi.showTemporarySky(player, "bloodmoon", 200));
        StandInLauncher.runTick();
        assertEquals(VelleVoSkyMode.BLOOD_MOON, VelleVoSkySettings.transition().currentMode());

        VelleVoSkyApi.clearTemporarySky(player);
        StandInLauncher.runTick();
        assertEquals(VelleVoSkyMode.STARFIELD, VelleVoSkySettings.transition().currentMode());
    }

    @Test
    void areaCallsReachOnlyPlayersInRange() {
        ServerPlayer far = StandInLauncher.server().addPlayer("Far");
        // far sits 100 blocks along x from player, outside the 16-block radius, so each area call
        // reaches exactly one player and player receives two messages in total.
        far.m_6034_(player.m_20185_() + 100.0D, player.m_20186_(), player.m_20189_());

        assertEquals(1, VelleVoSkyApi.setSkyMode(level, player.m_20182_(), 16.0D, "hope"));
        assertEquals(1, VelleVoSkyApi.showTemporarySky(level, player.m_20182_(), 16.0D, "aurora", 20));
        assertEquals(2, VelleVoLibraryNetwork.INSTANCE.sentTo(player).size());
        assertTrue(VelleVoLibraryNetwork.INSTANCE.sentTo(far).isEmpty());
        StandInLauncher.server().m_6846_().m_11286_(far);
    }

    @Test
    void badIdsAndArgumentsChangeNothing() {
        String before = VelleVoSkyApi.getDimensionSky(level);
        assertFalse(VelleVoSkyApi.setSkyMode(player, "rainbow"));
        assertFalse(VelleVoSkyApi.setSkyMode((ServerPlayer) null, "hope"));
        assertEquals(0, VelleVoSkyApi.setSkyMode(level, player.m_20182_(), 0.0D, "hope"));
        // Ids are case-sensitive: "Hope" is rejected while "hope" is accepted elsewhere; a zero
        // radius, a null player or mode, a zero duration and the unknown "rainbow" are rejected
        // too.
        assertEquals(0, VelleVoSkyApi.setDimensionSky(level, "Hope"));
        assertEquals(0, VelleVoSkyApi.setSkyModeForAllPlayers(StandInLauncher.server(), null));
        assertFalse(VelleVoSkyApi.showTemporarySky(player, "hope", 0));
        assertFalse(VelleVoSkyApi.showTemporarySky(player, "rainbow", 20));
        StandInLauncher.runTick();

        // Rejection means nothing reaches the sent log, and neither the stored dimension sky nor
        // the client transition moves.
        assertTrue(VelleVoLibraryNetwork.INSTANCE.sent().isEmpty());
        assertEquals(before, VelleVoSkyApi.getDimensionSky(level));
        assertEquals(VelleVoSkyMode.DEFAULT, VelleVoSkySettings.transition().currentMode());
    }

    @Test
    void frameUnderTemporarySkyDrawsItsSkyboxAndHidesCloudsAndVignette() throws InterruptedException {
        var levelRenderer = Minecraft.m_91087_().f_91060_;
        StandInLauncher.runTick();
        int clouds = levelRenderer.cloudRenders();
        assertTrue(clouds > 0);

        // A yaw of 90 degrees is expected back in the uYaw uniform as -π/2, that is, converted to
        // radians and negated.
        player.m_146922_(90.0F);
        VelleVoSkyApi.showTemporarySky(player, "hope", 200);
        StandInLauncher.runTick();
        Thread.sleep(600L);
        ShaderInstance hope = VelleVoSkyShaders.hopeShader();
        // Alpha is forced to 0 and the recorded draws are cleared just before the measured tick,
        // so Alpha reading 1.0 afterwards shows that frame set it, and only that frame's draws are
        // inspected.
        hope.m_173356_("Alpha").m_5985_(0.0F);
        BufferUploader.clearRecordedDraws();
        StandInLauncher.runTick();

        List<RenderSystem.Draw> sky = BufferUploader.recordedDraws().stream()
                .filter(draw -> draw.shader() != null && draw.shader().name().startsWith("star_fantasy_library:sky"))
                .toList();
        // Exactly one sky-shader draw, using the hope shader, with 48×48×6 = 13,824 vertices.
        assertEquals(1, sky.size());
        assertSame(hope, sky.get(0).shader());
        assertEquals(48 * 48 * 6, sky.get(0).vertices().size());
        assertEquals(1.0F, hope.m_173348_("Alpha").value());
        assertEquals(-Math.PI / 2.0D, hope.m_173348_("uYaw").value(), 1.0E-4D);
        // The cloud render count taken before the temporary sky is unchanged, so no clouds were
        // drawn while it was showing.
        assertEquals(clouds, levelRenderer.cloudRenders());
        assertFalse(Minecraft.m_91087_().f_91065_.drawnOverlays().contains(VanillaGuiOverlay.VIGNETTE.type()));
    }
}
