/*
 * Tracks time-stop effects received as messages, keyed by id, and draws a radial chromatic screen
 * filter for the newest one still running. receive adds entries, and tick and both clear methods
 * drop them, closing the shared filter once none are left. Each frame, captureView copies the view
 * and projection matrices at the after-entities stage. render then consumes those matrices to
 * project the effect center to screen coordinates and passes radius, strength and opacity to the
 * filter.
 */
package com.vellevo.library.vfx.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.vellevo.library.network.TimeStopMessage;
import com.vellevo.library.vfx.TimeStopOptions;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector4f;

@Mod.EventBusSubscriber(modid = "star_fantasy_library", value = Dist.CLIENT)
public final class TimeStopScreenEffects {
    private static final int MAX_ACTIVE = 16;
    /**
     * LinkedHashMap keeps insertion order, and receive relies on it: the first key is always the
     * oldest entry and the next one evicted.
     */
    private static final Map<UUID, TimeStopMessage> ACTIVE = new LinkedHashMap<>();
    private static final RadialChromaticFilter FILTER = new RadialChromaticFilter();
    private static Matrix4f frameView;
    private static Matrix4f frameProjection;
    private static ClientLevel ownerLevel;

    static void receive(TimeStopMessage message) {
        ownerLevel = Minecraft.m_91087_().f_91073_;
        // Removing first moves a repeated id to the end of the insertion order; a plain put would
        // keep its old place and make it the next eviction.
        ACTIVE.remove(message.id());
        // With 16 entries present, the oldest is dropped, so the map holds at most 16 after the
        // put.
        while (ACTIVE.size() >= MAX_ACTIVE) {
            ACTIVE.remove(ACTIVE.keySet().iterator().next());
        }
        ACTIVE.put(message.id(), message);
    }

    static void tick(long gameTime) {
        boolean removed = ACTIVE
                .values()
                .removeIf(message -> gameTime - message.startTick() >= message.options().durationTicks());
        // The filter is closed only on the tick that empties the map, not on every tick while it
        // stays empty.
        if (removed && ACTIVE.isEmpty()) {
            FILTER.close();
        }
    }

    static void clear(UUID ownerId) {
        if (ACTIVE.remove(ownerId) != null && ACTIVE.isEmpty()) {
            FILTER.close();
        }
    }

    static void clear() {
        ACTIVE.clear();
        FILTER.close();
        frameView = null;
        frameProjection = null;
        ownerLevel = null;
    }

    @SubscribeEvent
    public static void captureView(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES || ACTIVE.isEmpty()) {
            return;
        }
        // Copied so that later changes to the event's pose stack or projection cannot alter the
        // stored matrices.
        frameView = new Matrix4f(event.getPoseStack().m_85850_().m_252922_());
        frameProjection = new Matrix4f(event.getProjectionMatrix());
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void render(WorldScreenEffectEvent event) {
        Matrix4f view = frameView;
        Matrix4f projection = frameProjection;
        // Clearing here means each render needs a fresh capture; a frame without one draws nothing
        // instead of reusing stale matrices.
        frameView = null;
        frameProjection = null;
        Minecraft minecraft = Minecraft.m_91087_();
        if (ACTIVE.isEmpty()
                || minecraft.f_91073_ == null
                || minecraft.f_91073_ != ownerLevel
                || minecraft.f_91074_ == null
                || view == null
                || projection == null) {
            return;
        }

        double sampleTime = minecraft.f_91073_.m_46467_() + event.partialTick();
        TimeStopMessage source = null;
        for (TimeStopMessage candidate : ACTIVE.values()) {
            double elapsed = sampleTime - candidate.startTick();
            if (elapsed < 0.0 || elapsed >= candidate.options().durationTicks()) {
                continue;
            }
            // Using >= lets a later entry with the same start tick win, so the most recently
            // started effect takes precedence.
            if (source == null || candidate.startTick() >= source.startTick()) {
                source = candidate;
            }
        }
        if (source == null) {
            return;
        }

        Vec3 relative = source.center().m_82546_(minecraft.f_91063_.m_109153_().m_90583_());
        Vector4f clip = new Vector4f((float) relative.f_82479_, (float) relative.f_82480_, (float) relative.f_82481_, 1.0F)
                .mul(view)
                .mul(projection);
        float centerX = 0.5F;
        float centerY = 0.5F;
        // Clip coordinates are divided by w and mapped from -1..1 to 0..1. For example, x=0.5 and
        // w=2 give 0.5+0.5*0.25=0.625. With w near zero or negative, the center stays at 0.5.
        if (clip.isFinite() && clip.w > 1.0e-5F) {
            centerX = Mth.m_14036_(0.5F + 0.5F * clip.x / clip.w, 0.0F, 1.0F);
            centerY = Mth.m_14036_(0.5F + 0.5F * clip.y / clip.w, 0.0F, 1.0F);
        }

        RenderTarget target = minecraft.m_91385_();
        TimeStopOptions options = source.options();
        TimeStopOptions.Frame frame = options.frame(
                (float) (sampleTime - source.startTick()),
                centerX,
                centerY,
                (float) target.f_83915_ / Math.max(1, target.f_83916_));
        FILTER.render(event.partialTick(), centerX, centerY, frame.filterRadius(), options.feather(), frame.strength(), frame.opacity());
    }

    private TimeStopScreenEffects() {}
}
