/*
 * Shakes are sent from the server through VelleVoLibraryNetwork or VelleVoVfx and read back on the
 * client one tick at a time. A turning shake shows as the camera's yaw and pitch differing from
 * the player's, plus the renderer's last roll. An impact shake leaves those at zero and alters the
 * projection seen at AFTER_LEVEL instead. The listener added once in start copies that projection
 * on every frame into worldProjection, which the impact test compares.
 */
package com.vellevo.library.vfx.client;

import static org.junit.jupiter.api.Assertions.*;

import com.vellevo.library.network.ScreenShakeMessage;
import com.vellevo.library.network.VelleVoLibraryNetwork;
import com.vellevo.library.vfx.VelleVoVfx;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.loading.StandInLauncher;

import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ScreenShakeHandlerTest {
    private static ServerPlayer player;
    private static Minecraft client;
    private static Matrix4f worldProjection;

    @BeforeAll
    static void start() {
        StandInLauncher.start();
        player = StandInLauncher.player();
        client = Minecraft.m_91087_();
        MinecraftForge.EVENT_BUS.addListener((RenderLevelStageEvent event) -> {
            if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL) {
                // Copied into a new matrix, so the saved value stays fixed while later events
                // arrive.
                worldProjection = new Matrix4f(event.getProjectionMatrix());
            }
        });
    }

    @BeforeEach
    void reset() {
        ScreenShakeHandler.clear();
        VelleVoLibraryNetwork.INSTANCE.clearSent();
    }

    /** One tick and frame: the camera's yaw, pitch and roll offsets. */
    private static float[] frame() {
        StandInLauncher.runTick();
        Camera camera = client.f_91063_.m_109153_();
        return new float[]{camera.m_90590_() - player.m_146908_(), camera.m_90589_() - player.m_146909_(),
                client.f_91063_.lastRoll()};
    }

    /**
     * The pitch expected from a shake of the given strength at the client level's current
     * m_46467_() value. When that value mod 20 is 0 the cosine is 1, and strength 8 gives 8 × 1.25
     * × 0.75 = 7.5.
     */
    private static float expectedPitch(float strength) {
        return (float) Math.cos(client.f_91073_.m_46467_() % 20L * 4.2F) * strength * 1.25F * 0.75F;
    }

    @Test
    void shakeTurnsTheCameraAlongItsCurveThenStops() {
        VelleVoLibraryNetwork.sendShake(player, 2, 2, 2, 20.0F);
        float fadingIn = frame()[1];
        assertEquals(expectedPitch(8.0F * 0.5F), fadingIn, 1.0E-4F); // intensity capped at 8
        float holding = frame()[1];
        assertEquals(expectedPitch(8.0F), holding, 1.0E-4F);
        // Three more frames finish the shake, so the sixth frame shows no yaw, pitch or roll
        // offset.
        for (int i = 0; i < 3; i++) {
            frame();
        }
        assertArrayEquals(new float[3], frame());
    }

    @Test
    void impactShakeShiftsTheWorldViewInsteadOfTurningIt() {
        // One frame without a shake captures the plain projection to compare against.
        frame();
        Matrix4f plain = new Matrix4f(worldProjection);
        VelleVoLibraryNetwork.sendImpactShake(player, 0, 2, 1, 1.0F);
        assertArrayEquals(new float[3], frame());
        // Multiplying by the inverse of the plain projection leaves only the change. In JOML's
        // layout, m30 and m31 are its x and y translation.
        Matrix4f shift = new Matrix4f(worldProjection).mul(new Matrix4f(plain).invert());
        assertNotEquals(0.0F, Math.abs(shift.m30()) + Math.abs(shift.m31()));
        frame();
        frame();
        // Two frames later the projection is exactly the plain one again.
        assertEquals(plain, worldProjection);
    }

    @Test
    void areaShakesReachOnlyPlayersInRangeAndEmptyShakesAreRefused() {
        Vec3 at = player.m_20182_();
        // Centred 3 blocks away with radius 4, this shake reaches the player. The one centred 10
        // blocks away below does not.
        VelleVoVfx.areaShake(player, at.m_82520_(3, 0, 0), 4.0D, 5, 1.0F);
        VelleVoVfx.areaImpactShake(player, at, 2.0D, 0, 1, 2, 1.5F);
        VelleVoVfx.areaShake(player, at.m_82520_(10, 0, 0), 4.0D, 5, 1.0F);
        // Radius 0, duration 0 and strength 0 are each refused, so none of these three is sent.
        VelleVoLibraryNetwork.sendAreaShake(player.m_284548_(), at, 0.0D, 5, 1.0F);
        VelleVoLibraryNetwork.sendShake(player, 0, 1.0F);
        VelleVoLibraryNetwork.sendShake(player, 5, 0.0F);
        // Only the two in-range shakes arrive, and the impact one is marked by its last field
        // being true.
        assertEquals(List.of(new ScreenShakeMessage(0, 0, 5, 1.0F, false), new ScreenShakeMessage(0, 1, 2, 1.5F, true)),
                VelleVoLibraryNetwork.INSTANCE.sentTo(player, ScreenShakeMessage.class));
    }
}
