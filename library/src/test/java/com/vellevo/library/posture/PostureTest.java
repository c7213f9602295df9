/*
 * Exercises three posture pieces against one player and one boss shared by every test.
 * PostureHudSync draws bead sprites under a boss bar on the client and hides them again.
 * MeleeClashWindow sorts a hit inside a timed window into queued, polluted or none and hands a
 * clash out once. A guard probe posted on the Forge bus fires SlashBladePerfectGuardEvent. Because
 * the player is shared, each test that changes its held item puts the empty stack back before it
 * ends.
 */
package com.vellevo.library.posture;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import com.vellevo.library.posture.MeleeClashWindow.RecordResult;

import java.util.ArrayList;
import java.util.List;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.event.BladeMotionEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.loading.StandInLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PostureTest {
    private static ServerPlayer player;
    private static Mob boss;

    @BeforeAll
    static void start() {
        StandInLauncher.start("slashblade");
        player = StandInLauncher.player();
        boss = EntityType.f_20501_.m_20615_(player.m_284548_());
        boss.m_6034_(player.m_20185_() + 3, player.m_20186_(), player.m_20189_());
        player.m_284548_().m_7967_(boss);
    }

    private static DamageSource hit() {
        return new DamageSource(player.m_284548_().m_9598_().m_175515_(Registries.f_268580_)
                .m_246971_(DamageTypes.f_268464_), player);
    }

    /**
     * Keeps only the blits from the last client frame whose texture path is the bead sheet, in
     * draw order.
     */
    private static List<GuiGraphics.Blit> beads() {
        return Minecraft.m_91087_().f_91065_.lastGraphics().blits().stream()
                .filter(blit -> blit.texture().m_135815_().equals("textures/gui/posture/posture_beads.png")).toList();
    }

    @Test
    void syncDrawsPostureBeadsUnderItsBossBarAndHideRemovesThem() {
        ServerBossEvent bar = new ServerBossEvent(Component.literal("Boss"), BossEvent.BossBarColor.RED,
                BossEvent.BossBarOverlay.PROGRESS);
        bar.m_6543_(player);
        PostureHudSync.sync(boss, bar, 3, 5, true);
        StandInLauncher.runTick();
        // With 3 of 5 beads passed to sync, the first three blits use u 32 and the last two use u
        // 0.
        assertEquals(List.of(32.0F, 32.0F, 0.0F, 0.0F, 0.0F), beads().stream().map(GuiGraphics.Blit::u).toList());
        // m31 is the translation part of the pose matrix, so this expects the first bead to be
        // drawn 22 down from the top.
        assertEquals(12 + 10, beads().get(0).pose().m31(), 1.0E-4F);

        PostureHudSync.hide(boss, bar, 5);
        StandInLauncher.runTick();
        assertTrue(beads().isEmpty());
    }

    @Test
    void staleStateIsPrunedAfterFiveSecondsWithoutSync() throws InterruptedException {
        ServerBossEvent bar = new ServerBossEvent(Component.literal("Boss"), BossEvent.BossBarColor.RED,
                BossEvent.BossBarOverlay.PROGRESS);
        bar.m_6543_(player);
        PostureHudSync.sync(boss, bar, 1, 5, true);
        StandInLauncher.runTick();
        assertFalse(beads().isEmpty());

        // Sleeps just over five seconds of wall-clock time, after which the test expects the
        // client to drop state that has not been synced again.
        Thread.sleep(5100L);
        StandInLauncher.runTick();
        assertTrue(beads().isEmpty());
    }

    @Test
    void clashIsQueuedInTheLastTicksPollutedEarlierAndConsumedOnce() {
        MeleeClashWindow window = new MeleeClashWindow(3);
        // The window opens at the boss's current counter value and ends 10 later. A hit right away
        // is expected to pollute it, and consuming a polluted window reports no clash.
        window.begin("slam", 0, boss.f_19797_, boss.f_19797_ + 10, 4.0D, 2.0D);
        assertEquals(RecordResult.POLLUTED, window.tryRecord(boss, hit()));
        assertFalse(window.consume("slam", 0).clashed());

        window.begin("slam", 1, boss.f_19797_, boss.f_19797_ + 10, 4.0D, 2.0D);
        // Eight ticks leave the counter 2 short of the window's end value, where a hit is expected
        // to queue.
        for (int i = 0; i < 8; i++) {
            StandInLauncher.runTick();
        }
        // While the player holds the SLASHBLADE item, the same hit gives NONE; emptying the hand
        // makes it QUEUED.
        player.m_21008_(MAIN_HAND, new ItemStack(SlashBlade.SLASHBLADE.get()));
        assertEquals(RecordResult.NONE, window.tryRecord(boss, hit()));
        player.m_21008_(MAIN_HAND, ItemStack.f_41583_);
        assertEquals(RecordResult.QUEUED, window.tryRecord(boss, hit()));
        // The first consume of key slam,1 reports the clash with the player's id. The second finds
        // nothing, so each recorded clash is handed out only once.
        assertEquals(new MeleeClashWindow.ConsumeResult(true, player.m_20148_()), window.consume("slam", 1));
        assertFalse(window.consume("slam", 1).clashed());
    }

    @Test
    void perfectGuardNeedsTheA1MotionAndTheCancelledAttack() {
        List<ServerPlayer> guards = new ArrayList<>();
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, SlashBladePerfectGuardEvent.class,
                event -> guards.add(event.player()));
        // The listeners read this array, so later steps can switch each cancellation on without
        // registering new listeners. Index 0 cancels BladeMotionEvent and index 1 cancels
        // LivingAttackEvent, both at HIGH priority.
        boolean[] stop = {false, false};
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGH, false, BladeMotionEvent.class,
                event -> event.setCanceled(stop[0]));
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGH, false, LivingAttackEvent.class,
                event -> event.setCanceled(stop[1]));

        player.m_21008_(MAIN_HAND, new ItemStack(SlashBlade.SLASHBLADE.get()));
        player.m_20124_(Pose.CROUCHING);
        // post returns true when the event ends up cancelled; crouching with the blade is expected
        // to cancel the probe and fire one guard event for this player.
        assertTrue(MinecraftForge.EVENT_BUS.post(new GuardProbeEvent(player, hit())));
        assertEquals(List.of(player), guards);
        stop[0] = true;
        assertFalse(MinecraftForge.EVENT_BUS.post(new GuardProbeEvent(player, hit())));
        player.m_20124_(Pose.STANDING);
        stop[1] = true;
        // Standing with the attack cancelled, the probe is cancelled again, yet no second guard
        // event fires.
        assertTrue(MinecraftForge.EVENT_BUS.post(new GuardProbeEvent(player, hit())));
        assertEquals(1, guards.size());
        // Resets the flag and the hand because the player is shared across tests.
        stop[1] = false;
        player.m_21008_(MAIN_HAND, ItemStack.f_41583_);
    }
}
