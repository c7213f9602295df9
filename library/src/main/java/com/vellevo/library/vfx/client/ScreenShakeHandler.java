/*
 * Keeps a list of camera-shake profiles, each made of fade-in, hold and fade-out ticks, and
 * applies their summed strength either as camera angle jitter or as a pose translation. trigger
 * clamps and trims a profile and appends it, dropping the oldest once eight are active.
 * onClientTick ages each shake at tick end and removes finished ones. onComputeCameraAngles and
 * applyScreenTranslation read the same static list each frame and weight each shake by its
 * envelope at the partial tick; clear empties the list.
 */
package com.vellevo.library.vfx.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "star_fantasy_library", value = Dist.CLIENT)
public final class ScreenShakeHandler {
    /**
     * 1200 ticks; trigger trims longer profiles down to this length.
     */
    private static final int MAX_PROFILE_TICKS = 20 * 60;
    private static final int MAX_ACTIVE_SHAKES = 8;
    private static final float MAX_INTENSITY = 8.0F;
    private static final float MAX_COMBINED_INTENSITY = 10.0F;
    private static final List<ActiveShake> ACTIVE_SHAKES = new ArrayList<>();

    private ScreenShakeHandler() {
    }

    public static void clear() {
        ACTIVE_SHAKES.clear();
    }

    public static void trigger(int durationTicks, float intensity) {
        trigger(0, 0, durationTicks, intensity);
    }

    public static void trigger(int fadeInTicks, int holdTicks, int fadeOutTicks, float intensity) {
        trigger(fadeInTicks, holdTicks, fadeOutTicks, intensity, false);
    }

    public static void trigger(
            int fadeInTicks, int holdTicks, int fadeOutTicks, float intensity, boolean screenTranslation) {
        int safeFadeIn = Math.max(0, fadeInTicks);
        int safeHold = Math.max(0, holdTicks);
        int safeFadeOut = Math.max(0, fadeOutTicks);
        int totalTicks = safeFadeIn + safeHold + safeFadeOut;
        // Negative phase lengths count as zero; a profile with no ticks or a non-positive
        // intensity is ignored.
        if (totalTicks <= 0 || intensity <= 0.0F) {
            return;
        }

        // Trim overlong profiles, shortening fade-out first, then hold, then fade-in.
        if (totalTicks > MAX_PROFILE_TICKS) {
            // Example: fade-in 100, hold 1000, fade-out 300 totals 1400, an overflow of 200;
            // fade-out drops to 100, hold and fade-in stay, and the total becomes 1200.
            int overflow = totalTicks - MAX_PROFILE_TICKS;
            int trimmed = Math.min(overflow, safeFadeOut);
            safeFadeOut -= trimmed;
            overflow -= trimmed;

            trimmed = Math.min(overflow, safeHold);
            safeHold -= trimmed;
            overflow -= trimmed;

            safeFadeIn = Math.max(0, safeFadeIn - overflow);
        }

        // Removes index 0, the oldest shake since add appends, so no more than MAX_ACTIVE_SHAKES
        // exist at once.
        if (ACTIVE_SHAKES.size() >= MAX_ACTIVE_SHAKES) {
            ACTIVE_SHAKES.remove(0);
        }

        ACTIVE_SHAKES.add(new ActiveShake(
                safeFadeIn,
                safeHold,
                safeFadeOut,
                Math.min(intensity, MAX_INTENSITY),
                screenTranslation));
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || ACTIVE_SHAKES.isEmpty()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // While m_91104_() is true or f_91074_ is null, ages don't advance, so shakes freeze
        // instead of expiring.
        if (minecraft.m_91104_() || minecraft.f_91074_ == null) {
            return;
        }

        Iterator<ActiveShake> iterator = ACTIVE_SHAKES.iterator();
        while (iterator.hasNext()) {
            ActiveShake shake = iterator.next();
            shake.ageTicks++;
            // A shake is removed once its age reaches its total, e.g. a shake with only 10
            // fade-out ticks is gone after the tenth end-of-tick.
            if (shake.ageTicks >= shake.totalTicks()) {
                iterator.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (ACTIVE_SHAKES.isEmpty()) {
            return;
        }

        float combinedIntensity = 0.0F;
        for (ActiveShake shake : ACTIVE_SHAKES) {
            // Translation shakes are left out here; applyScreenTranslation handles them instead.
            if (shake.screenTranslation) {
                continue;
            }
            combinedIntensity += shake.intensity * shake.envelope(event.getPartialTick());
        }
        if (combinedIntensity <= 0.0F) {
            return;
        }

        // The sum is capped at 10 and scaled by 1.25, so yaw moves by at most 12.5, pitch by 9.375
        // and roll by 8.125.
        float strength = Math.min(combinedIntensity, MAX_COMBINED_INTENSITY) * 1.25F;
        long gameTime = Minecraft.m_91087_().f_91073_ == null
                ? 0L
                : Minecraft.m_91087_().f_91073_.m_46467_();
        // tickOffset stays in [0, 21), so the sine arguments remain small for any game time; the
        // three frequencies differ so yaw, pitch and roll don't swing in step.
        float tickOffset = (float) (gameTime % 20L + event.getPartialTick());

        event.setYaw(event.getYaw() + (float) Math.sin(tickOffset * 3.4F) * strength);
        event.setPitch(event.getPitch() + (float) Math.cos(tickOffset * 4.2F) * strength * 0.75F);
        event.setRoll(event.getRoll() + (float) Math.sin(tickOffset * 5.1F) * strength * 0.65F);
    }

    public static void applyScreenTranslation(PoseStack poseStack, float partialTick) {
        if (poseStack == null || ACTIVE_SHAKES.isEmpty()) {
            return;
        }

        double x = 0.0D;
        double y = 0.0D;
        // Clamping to [0, 1] keeps the interpolation between the current and next tick's offsets.
        double frame = Math.max(0.0D, Math.min(1.0D, partialTick));
        for (ActiveShake shake : ACTIVE_SHAKES) {
            if (!shake.screenTranslation) {
                continue;
            }
            double envelope = shake.envelope(frame);
            // A zero envelope adds nothing, so the two Random constructions are skipped.
            if (envelope <= 0.0D) {
                continue;
            }

            // Interpolate between this tick's and the next tick's offset for smooth motion.
            ShakeOffset current = randomOffset(shake.ageTicks, shake.intensity);
            ShakeOffset next = randomOffset(shake.ageTicks + 1, shake.intensity);
            // Offsets are added across shakes and scaled by each envelope; a shake of intensity 2
            // gives per-axis offsets in [-2, 2) before scaling.
            x += (current.x + (next.x - current.x) * frame) * envelope;
            y += (current.y + (next.y - current.y) * frame) * envelope;
        }

        if (x != 0.0D || y != 0.0D) {
            poseStack.m_85837_(x, y, 0.0D);
        }
    }

    private record ShakeOffset(double x, double y) {
    }

    // Seeded by tick so the offset for a given tick is always the same.
    private static ShakeOffset randomOffset(int ageTicks, float intensity) {
        // The seed depends only on age, so shakes of the same age move in the same direction, each
        // scaled by its own intensity.
        Random random = new Random((ageTicks + 1) * 34324L);
        double x = random.nextFloat() * intensity * 2.0F - intensity;
        double y = random.nextFloat() * intensity * 2.0F - intensity;
        return new ShakeOffset(x, y);
    }

    /**
     * Phase lengths are fixed at creation; only ageTicks changes, advanced once per tick by
     * onClientTick.
     */
    private static final class ActiveShake {
        private final int fadeInTicks;
        private final int holdTicks;
        private final int fadeOutTicks;
        private final float intensity;
        private final boolean screenTranslation;
        private int ageTicks;

        private ActiveShake(
                int fadeInTicks, int holdTicks, int fadeOutTicks, float intensity, boolean screenTranslation) {
            this.fadeInTicks = fadeInTicks;
            this.holdTicks = holdTicks;
            this.fadeOutTicks = fadeOutTicks;
            this.intensity = intensity;
            this.screenTranslation = screenTranslation;
        }

        private int totalTicks() {
            return fadeInTicks + holdTicks + fadeOutTicks;
        }

        /**
         * Ramps from 0 to 1 over fade-in, holds 1, then ramps to 0 over fade-out. Example: fade-in
         * 4, hold 2, fade-out 4 at age 7.5 leaves 1.5 after both subtractions and returns 1 -
         * 1.5/4 = 0.625.
         */
        private float envelope(double partialTick) {
            double age = ageTicks + partialTick;
            // The fadeInTicks > 0 check avoids dividing by zero for profiles without fade-in.
            if (fadeInTicks > 0 && age < fadeInTicks) {
                return (float) Math.max(0.0D, Math.min(1.0D, age / fadeInTicks));
            }
            age -= fadeInTicks;
            if (age < holdTicks) {
                return 1.0F;
            }
            age -= holdTicks;
            // Avoids dividing by zero when there is no fade-out; past the hold such a shake
            // contributes nothing.
            if (fadeOutTicks <= 0) {
                return 0.0F;
            }
            return (float) Math.max(0.0D, Math.min(1.0D, 1.0D - (age / fadeOutTicks)));
        }
    }
}
