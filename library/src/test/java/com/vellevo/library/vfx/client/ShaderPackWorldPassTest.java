/*
 * StandInLauncher is started as "oculus" and IrisApi reports a shader pack. Effect draws requested
 * during AFTER_ENTITIES must then be recorded once, only after the AFTER_LEVEL stage has fired,
 * and not at all while a shadow pass is reported. A managed sky must be drawn with the projection
 * the level used at AFTER_SKY, zoom included. The first test's listener and frames() share
 * drawNext and duringLevel, and frames() resets both before it runs ticks.
 */
package com.vellevo.library.vfx.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.vellevo.library.sky.client.VelleVoSkyRenderer;
import com.vellevo.library.vfx.client.blade.*;
import java.util.*;
import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.loading.StandInLauncher;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

class ShaderPackWorldPassTest {
    /**
     * The listener clears this once it has drawn, so the effects are requested in one
     * AFTER_ENTITIES stage per frames() call.
     */
    boolean drawNext;
    /**
     * The number of matching draws already recorded when each AFTER_LEVEL stage fires.
     */
    final List<Long> duringLevel = new ArrayList<>();

    @Test
    void deferredDrawsRunOnceAfterTheLevelAndNotInTheShadowPass() {
        StandInLauncher.start("oculus");
        MinecraftForge.EVENT_BUS.addListener((RenderLevelStageEvent event) -> {
            if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_ENTITIES && drawNext) {
                drawNext = false;
                var buffers = Minecraft.m_91087_().m_91269_().m_110104_();
                VelleVoStarArrowVisualRenderer.renderWorldTrail(List.of(Vec3.f_82478_, new Vec3(0, 0, 1), new Vec3(0, 0, 2)),
                        event.getPoseStack(), buffers, 1.0F, 1.0F, 1.0F, 1.0F, 0.5F);
                SlashRibbonRenderPass.render(event.getPoseStack(), buffers, SlashRibbonMeshRenderer.TEXTURE,
                        (out, pose) -> new SlashRibbonMeshRenderer().render(out, pose, 0xFFFFFF, false, 0.3F));
            } else if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL) {
                // A count of 0 here means the effects had not yet been drawn when AFTER_LEVEL
                // fired.
                duringLevel.add(drawn());
            }
        });
        // No shader pack is reported until setShaderPackInUse(true) below.
        assertFalse(VelleVoShaderCompat.usingShaderPack());
        IrisApi.getInstance().setShaderPackInUse(true);
        assertTrue(VelleVoShaderCompat.usingShaderPack());
        // Two matching draws appear in the first frame and none in the next two, so the deferred
        // draws run once and are not repeated.
        assertEquals(List.of(2L, 0L, 0L), frames(3));
        assertEquals(List.of(0L, 0L, 0L), duringLevel);
        IrisApi.getInstance().setRenderingShadowPass(true);
        assertTrue(VelleVoShaderCompat.isRenderingShaderShadowPass());
        // In the shadow pass the effects are requested again, but nothing is drawn.
        assertEquals(List.of(0L), frames(1));
    }

    @Test
    void managedSkyAfterTheLevelUsesTheLevelsZoomedProjection() {
        StandInLauncher.start("oculus");
        List<Matrix4f> levelProjection = new ArrayList<>();
        // Quartering the FOV makes the level's projection differ from an unzoomed one, so the
        // comparison below can tell the two apart.
        MinecraftForge.EVENT_BUS.addListener((ViewportEvent.ComputeFov event) -> event.setFOV(event.getFOV() * 0.25D));
        MinecraftForge.EVENT_BUS.addListener((RenderLevelStageEvent event) -> {
            if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) levelProjection.add(new Matrix4f(event.getProjectionMatrix()));
        });
        VelleVoSkyRenderer.registerManagedDimension(Level.f_46428_.m_135782_());
        IrisApi.getInstance().setShaderPackInUse(true);
        IrisApi.getInstance().setRenderingShadowPass(false);
        BufferUploader.clearRecordedDraws();
        StandInLauncher.runTick();
        List<Matrix4f> sky = BufferUploader.recordedDraws().stream()
                .filter(draw -> draw.shader() != null && draw.shader().name().startsWith("star_fantasy_library:sky"))
                .map(RenderSystem.Draw::projection).toList();
        // AFTER_SKY fired exactly once in the tick, so there is a single level projection to
        // compare with.
        assertEquals(1, levelProjection.size());
        assertFalse(sky.isEmpty());
        sky.forEach(projection -> assertEquals(levelProjection.get(0), projection));
    }

    /** Draws of the two effects per frame; the caller draws in the first frame only. */
    List<Long> frames(int count) {
        List<Long> frames = new ArrayList<>();
        drawNext = true;
        // Cleared so the list covers only this call's frames.
        duringLevel.clear();
        for (int i = 0; i < count; i++) {
            // Cleared every frame, so each entry counts that frame's draws alone.
            BufferUploader.clearRecordedDraws();
            StandInLauncher.runTick();
            frames.add(drawn());
        }
        return frames;
    }

    static long drawn() {
        // String.valueOf turns a missing render type into "null", which matches neither suffix.
        return BufferUploader.recordedDraws().stream().map(d -> String.valueOf(d.renderType()))
                .filter(type -> type.endsWith("vfx_light_particle") || type.endsWith("slash_ribbon")).count();
    }
}
