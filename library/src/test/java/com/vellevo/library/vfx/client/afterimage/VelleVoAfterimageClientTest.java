/*
 * A zombie is spawned next to the player on the server, and one tick brings it to the client.
 * Afterimage trails are then sent through VelleVoVfx, and VelleVoAfterimageClient is expected to
 * hold fading snapshots of the client copy along the path until they expire.
 */
package com.vellevo.library.vfx.client.afterimage;

import static org.junit.jupiter.api.Assertions.*;

import com.vellevo.library.network.AfterimageTrailMessage;
import com.vellevo.library.network.VelleVoLibraryNetwork;
import com.vellevo.library.vfx.VelleVoVfx;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

class VelleVoAfterimageClientTest {
    @Test
    void trailLeavesFadingSnapshotsAlongThePath() {
        StandInLauncher.start();
        ServerPlayer player = StandInLauncher.player();
        ServerLevel level = player.m_284548_();
        Entity zombie = EntityType.f_20501_.m_20615_(level);
        zombie.m_6034_(player.m_20185_() + 3.0D, player.m_20186_(), player.m_20189_());
        level.m_7967_(zombie);
        StandInLauncher.runTick();
        // The client copy, looked up by the server entity's id, is what snapshots are kept for.
        Entity seen = Minecraft.m_91087_().f_91073_.m_6815_(zombie.m_19879_());
        Vec3 from = zombie.m_20182_();
        Vec3 to = from.m_82520_(4.0D, 0.0D, 0.0D);

        VelleVoVfx.afterimageTrail(zombie, from, to, 4, 3, 0x3366FF, 0.9F);
        // A path that starts and ends at the same point is refused, and so is a count of 0, which
        // leaves one message.
        VelleVoVfx.afterimageTrail(zombie, from, from, 4, 3, 0x3366FF, 0.9F);
        VelleVoVfx.afterimageTrail(zombie, from, to, 0, 3, 0x3366FF, 0.9F);
        assertEquals(1, VelleVoLibraryNetwork.INSTANCE.sentTo(player, AfterimageTrailMessage.class).size());

        for (int i = 0; i < 4; i++) {
            StandInLauncher.runTick();
        }
        var snapshots = VelleVoAfterimageClient.snapshotsFor(seen);
        // After four ticks, only the snapshots at 2 and 3 blocks along the 4-block path are left.
        assertEquals(List.of(from.m_82520_(2, 0, 0), from.m_82520_(3, 0, 0)),
                snapshots.stream().map(VelleVoAfterimageClient.Afterimage::position).toList());
        // The first of them has alpha 0.9 / 3 = 0.3 at partial tick 0.
        assertEquals(0.9F / 3.0F, snapshots.get(0).alpha(0.0F), 1.0E-5F);
        StandInLauncher.runTick();
        StandInLauncher.runTick();
        // Two more ticks and every snapshot has expired.
        assertEquals(List.of(), VelleVoAfterimageClient.snapshotsFor(seen));
    }
}
