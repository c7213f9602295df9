/*
 * Holds the client's copy of server-driven screen effects, bound to one ClientLevel. Every receive
 * method and tick compare the current level with ownerLevel and call clear when it changed. Kinds
 * 1 to 3 are stored as messages and kind 4 as desaturation pulses, each keyed by id and kind. A
 * single burst is stored separately, and time-stop messages go to TimeStopScreenEffects. tick
 * drops expired entries each client tick. render folds the stored effects into one set of uniforms
 * for a lazily built ScreenEffectChain and draws the burst through ScreenBurstRenderer, each
 * wrapped in ScreenEffectRenderState.
 */
package com.vellevo.library.vfx.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.vellevo.library.VelleVoLibraryMod;
import com.vellevo.library.network.ScreenBurstMessage;
import com.vellevo.library.network.ScreenEffectMessage;
import com.vellevo.library.network.TimeStopMessage;
import com.vellevo.library.vfx.DesaturationPulse;
import com.vellevo.library.vfx.ImpactAlgorithm;
import com.vellevo.library.vfx.ScreenBurstOptions;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Keeps a bounded set of server-sent screen effects for the current level and renders them as post effects and bursts. */
@Mod.EventBusSubscriber(modid = "star_fantasy_library", value = Dist.CLIENT)
public final class ScreenEffectHandler {
    /**
     * Cap for each map. When it is reached, the first key in iteration order is evicted, which for
     * a LinkedHashMap is the oldest insertion.
     */
    private static final int MAX_ACTIVE = 16;
    /**
     * Kinds 1 to 3, kept as the received messages; age is computed from startTick at render time.
     */
    private static final Map<Key, ScreenEffectMessage> ACTIVE = new LinkedHashMap<>();
    /**
     * Kind 4 pulses, kept separately because a new pulse continues from the old one's current
     * value.
     */
    private static final Map<Key, DesaturationPulse> MONOCHROME = new LinkedHashMap<>();
    private static ClientLevel ownerLevel;
    private static ScreenEffectChain chain;
    /**
     * Set after a chain failure; renderPostEffects stays off until clear resets it on reload,
     * logout or level change.
     */
    private static boolean failed;
    private static ScreenBurstMessage burst;
    /**
     * Null unless set by burstSolidColor; passed to the burst renderer when it is built.
     */
    private static Integer burstColor;
    private static ScreenBurstRenderer burstRenderer;
    /**
     * NaN means the burst clock has not started. renderBurst starts it at the first drawn frame,
     * and burstSolidColorTimeline sets it to a given tick.
     */
    private static double burstStarted = Double.NaN;
    /**
     * Level time at receipt, used only to time out a burst that was never drawn.
     */
    private static long burstReceived;
    /**
     * Zero plays the burst over its own lifetime; a positive value remaps that lifetime onto this
     * many ticks.
     */
    private static int burstPlaybackTicks;
    private static boolean burstReversed;

    private ScreenEffectHandler() {
    }

    public static void receive(ScreenEffectMessage message) {
        Minecraft client = Minecraft.m_91087_();
        if (ownerLevel != client.f_91073_) {
            clear();
            ownerLevel = client.f_91073_;
        }
        // Messages for another dimension are ignored; this runs after the level check so a stale
        // ownerLevel is never compared.
        if (ownerLevel == null
                || !ownerLevel.m_46472_().m_135782_().equals(message.dimension())) {
            return;
        }
        // Kind 0 ends every effect owned by this id.
        if (message.kind() == 0) {
            TimeStopScreenEffects.clear(message.id());
            ACTIVE.keySet().removeIf(key -> key.id.equals(message.id()));
            MONOCHROME.keySet().removeIf(key -> key.id.equals(message.id()));
            if (burst != null && burst.id().equals(message.id())) {
                closeBurst();
            }
            return;
        }
        // Accepts kinds 1 to 4, durations of 1 to 1200 ticks, finite positive strength, and starts
        // at most 100 ticks ahead. For example, at level time 1000 a startTick of 1101 is dropped.
        if (message.kind() < 1
                || message.kind() > 4
                || message.duration() <= 0 || message.duration() > 1200
                || !Float.isFinite(message.strength()) || message.strength() <= 0.0F
                || message.startTick() > ownerLevel.m_46467_() + 100L) {
            return;
        }
        Key key = new Key(message.id(), message.kind());
        // Kind 4 is a monochrome pulse that continues from the previous pulse's current value.
        if (message.kind() == 4) {
            // Fractional time is used so the pulse joins smoothly; the partial tick counts as 0
            // when m_91104_ is true.
            double now = ownerLevel.m_46467_() + (client.m_91104_() ? 0.0F : client.m_91296_());
            // Removing first both reads the old pulse and moves the key to the newest position. A
            // previous pulse now at 0.6 makes the new one start from 0.6 instead of 0.
            DesaturationPulse previous = MONOCHROME.remove(key);
            float initial = previous == null ? 0.0F : previous.value(now);
            // Evicts oldest pulses until there is room for the insert below.
            while (MONOCHROME.size() >= MAX_ACTIVE) {
                MONOCHROME.remove(MONOCHROME.keySet().iterator().next());
            }
            MONOCHROME.put(key, new DesaturationPulse(
                    now, message.duration(), initial,
                    Mth.m_14036_(message.strength(), 0.0F, 1.0F)));
            return;
        }
        // A re-sent effect replaces the old one and counts as newest, so it is not the next
        // eviction.
        ACTIVE.remove(key);
        while (ACTIVE.size() >= MAX_ACTIVE) {
            ACTIVE.remove(ACTIVE.keySet().iterator().next());
        }
        ACTIVE.put(key, message);
    }

    public static void receiveBurst(ScreenBurstMessage message) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (ownerLevel != level) {
            clear();
            ownerLevel = level;
        }
        if (level == null || !level.m_46472_().m_135782_().equals(message.dimension())) {
            return;
        }
        // Only one burst exists at a time; a new one closes the old burst and its renderer first.
        closeBurst();
        burst = message;
        burstReceived = level.m_46467_();
    }

    public static void receiveTimeStop(TimeStopMessage message) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (ownerLevel != level) {
            clear();
            ownerLevel = level;
        }
        if (level == null || !level.m_46472_().m_135782_().equals(message.dimension())) {
            return;
        }
        long now = level.m_46467_();
        // Accepts a start up to 1200 ticks ahead that has not yet run past its duration. At now
        // 500 and start 400, a 150-tick duration passes (100 < 150) but a 100-tick one does not.
        if (message.startTick() <= now + 1200L
                && now - message.startTick() < message.options().durationTicks()) {
            TimeStopScreenEffects.receive(message);
        }
    }

    public static void burstSolidColor(UUID id, ScreenBurstOptions options, int rgb) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null || id == null || options == null) {
            return;
        }
        receiveBurst(new ScreenBurstMessage(level.m_46472_().m_135782_(), id, options));
        // Set after receiveBurst because its closeBurst resets burstColor to null; only the low 24
        // bits are kept.
        burstColor = rgb & 0xffffff;
    }

    public static void burstSolidColorTimeline(
            UUID id, ScreenBurstOptions options, int rgb, long startTick,
            int durationTicks, boolean reverse) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // The timeline must already have begun and not finished: startTick <= now and now -
        // startTick < durationTicks, with a duration of 1 to 1200.
        if (level == null || id == null || options == null
                || durationTicks <= 0 || durationTicks > 1200
                || startTick > level.m_46467_()
                || level.m_46467_() - startTick >= durationTicks) {
            return;
        }
        burstSolidColor(id, options, rgb);
        // Assigned after burstSolidColor for the same reason as the color: closeBurst inside it
        // resets these fields.
        burstStarted = startTick;
        burstPlaybackTicks = durationTicks;
        burstReversed = reverse;
    }

    public static void clearBurst(UUID id) {
        if (burst != null && burst.id().equals(id)) {
            closeBurst();
        }
    }

    /**
     * Requires a non-null burst.
     */
    private static int burstLifetime() {
        return burstPlaybackTicks > 0
                ? burstPlaybackTicks : burst.options().lifetimeTicks();
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, at END.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level != ownerLevel) {
            clear();
            ownerLevel = level;
        }
        if (level == null) {
            return;
        }
        long now = level.m_46467_();
        TimeStopScreenEffects.tick(now);
        MONOCHROME.values().removeIf(effect -> effect.expired(now));
        ACTIVE.values().removeIf(effect -> now - effect.startTick() >= effect.duration());
        if (burst != null) {
            // A burst never drawn expires 40 ticks after receipt. Otherwise it ends when its
            // lifetime has passed since its start; with start 100.5 and lifetime 20 it closes at
            // tick 121.
            boolean expired = Double.isNaN(burstStarted)
                    ? now - burstReceived > 40L
                    : now - burstStarted >= burstLifetime();
            if (expired) {
                closeBurst();
            }
        }
    }

    public static void render(float partialTick) {
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91073_ != null && client.f_91074_ != null) {
            // The event is posted whenever a level and m_91074_ exist, even when no effects are
            // stored.
            MinecraftForge.EVENT_BUS.post(new WorldScreenEffectEvent(
                    client.m_91104_() ? 0.0F : partialTick));
        }
        renderPostEffects(partialTick);
        renderBurst(partialTick);
    }

    private static void renderPostEffects(float partialTick) {
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91073_ == null || client.f_91073_ != ownerLevel
                || client.f_91074_ == null
                || (ACTIVE.isEmpty() && MONOCHROME.isEmpty()) || failed
                || client.m_91385_().f_83915_ <= 0
                || client.m_91385_().f_83916_ <= 0) {
            return;
        }
        float time = client.m_91104_() ? 0.0F : partialTick;
        double now = ownerLevel.m_46467_() + time;
        float chromatic = 0.0F;
        float monochrome = 0.0F;
        // Overlapping pulses do not add up; the strongest current value is used.
        for (DesaturationPulse pulse : MONOCHROME.values()) {
            monochrome = Math.max(monochrome, pulse.value(now));
        }
        float impact = 0.0F;
        ImpactAlgorithm impactAlgorithm = ImpactAlgorithm.HIGHLIGHT;
        float invert = 0.0F;
        float fracture = 0.0F;
        float seed = 0.0F;
        for (ScreenEffectMessage effect : ACTIVE.values()) {
            // A start tick slightly ahead gives age 0 rather than a negative value.
            double age = Math.max(0.0, now - effect.startTick());
            if (age >= effect.duration()) {
                continue;
            }
            float strength = Mth.m_14036_(effect.strength(), 0.0F, 1.0F);
            switch (effect.kind()) {
                // chromatic aberration
                case 1 ->
                        chromatic = Math.max(chromatic, strength);
                // impact with two short inversion flashes
                case 2 -> {
                    // Overwritten by each kind-2 effect, so the last one in iteration order, the
                    // newest, decides impact and algorithm.
                    impact = strength;
                    impactAlgorithm = effect.impactAlgorithm();
                    // Invert is 1 for ages in [2,3) and [4,5), giving two one-tick flashes.
                    invert = age >= 2.0 && age < 3.0 || age >= 4.0 && age < 5.0 ? 1.0F : 0.0F;
                }
                // fracture fading out along a smoothstep curve
                case 3 -> {
                    float progress = (float) (age / effect.duration());
                    // One minus smoothstep of progress: at progress 0.5 the shape is 1 - 0.25 * 2
                    // = 0.5, falling to 0 at the end.
                    float shape = 1.0F - progress * progress * (3.0F - 2.0F * progress);
                    float amount = shape * strength;
                    // The strongest fracture wins, and ties go to the later entry. Its seed is the
                    // id's low 16 bits scaled into [0,1].
                    if (amount >= fracture) {
                        fracture = amount;
                        seed = (effect.id().getLeastSignificantBits() & 0xffffL) / 65535.0F;
                    }
                }
                default -> {
                }
            }
        }
        // Nothing is drawn when all outputs are zero. Invert alone cannot trigger a draw, since it
        // is only set together with impact.
        if (chromatic == 0.0F && impact == 0.0F && fracture == 0.0F && monochrome == 0.0F) {
            return;
        }
        try (ScreenEffectRenderState ignored = new ScreenEffectRenderState()) {
            // A replaced main target makes the old chain invalid, so it is closed and rebuilt
            // below.
            if (chain != null && chain.mainTarget != client.m_91385_()) {
                closeChain();
            }
            if (chain == null) {
                chain = new ScreenEffectChain(client);
            }
            chain.apply(time, chromatic, impact, invert, fracture, seed,
                    impactAlgorithm, monochrome);
        } catch (Exception exception) {
            // Failure stops post effects for good until clear runs, rather than retrying every
            // frame.
            failed = true;
            closeChain();
            VelleVoLibraryMod.LOGGER.warn(
                    "Screen effects disabled until resource reload after rendering failure", exception);
        }
    }

    private static void renderBurst(float partialTick) {
        Minecraft client = Minecraft.m_91087_();
        if (burst == null || client.f_91073_ == null || client.f_91073_ != ownerLevel
                || client.f_91074_ == null || client.m_91385_().f_83915_ <= 0
                || client.m_91385_().f_83916_ <= 0) {
            return;
        }
        double now = ownerLevel.m_46467_() + (client.m_91104_() ? 0.0F : partialTick);
        // A burst without a start time starts its clock on the first frame it is drawn.
        if (Double.isNaN(burstStarted)) {
            burstStarted = now;
        }
        double age = Math.max(0.0, now - burstStarted);
        if (age >= burstLifetime()) {
            closeBurst();
            return;
        }
        if (burstPlaybackTicks > 0) {
            // The playback window is mapped onto the burst's own lifetime. With 40 playback ticks
            // and a lifetime of 20, age 10 becomes 5, or 15 when reversed.
            double progress = age / burstPlaybackTicks;
            if (burstReversed) {
                progress = 1.0 - progress;
            }
            age = progress * burst.options().lifetimeTicks();
        }
        try (ScreenEffectRenderState ignored = new ScreenEffectRenderState()) {
            // Built on first draw with this burst's id, options and color; closeBurst nulls it so
            // the next burst gets its own renderer.
            if (burstRenderer == null) {
                burstRenderer = new ScreenBurstRenderer(client.m_91385_(),
                        burst.id(), burst.options(), burstColor);
            }
            burstRenderer.render(client.m_91385_(), age);
        } catch (Exception exception) {
            closeBurst();
            VelleVoLibraryMod.LOGGER.warn("Screen burst stopped after rendering failure", exception);
        }
    }

    public static void clear() {
        TimeStopScreenEffects.clear();
        closeBurst();
        ACTIVE.clear();
        MONOCHROME.clear();
        // Callers that detect a level change set ownerLevel again right after.
        ownerLevel = null;
        // Resetting failed lets a reload or world change try the chain again.
        failed = false;
        closeChain();
    }

    private static void closeBurst() {
        burst = null;
        burstColor = null;
        burstStarted = Double.NaN;
        burstPlaybackTicks = 0;
        burstReversed = false;
        if (burstRenderer != null) {
            // The renderer is closed inside a saved GL state, and the finally drops it even if
            // close throws.
            try (ScreenEffectRenderState ignored = new ScreenEffectRenderState()) {
                burstRenderer.close();
            } finally {
                burstRenderer = null;
            }
        }
    }

    private static void closeChain() {
        if (chain != null) {
            chain.close();
            chain = null;
        }
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
    }

    @Mod.EventBusSubscriber(modid = "star_fantasy_library",
            bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ReloadEvents {
        @SubscribeEvent
        public static void shaders(RegisterShadersEvent event) throws IOException {
            ScreenBurstRenderer.registerShader(event);
        }

        @SubscribeEvent
        public static void register(RegisterClientReloadListenersEvent event) {
            // A resource reload clears all effects, so the chain and burst renderer are rebuilt
            // afterwards and a failed chain is retried.
            event.registerReloadListener((ResourceManagerReloadListener) ignored -> {
                // Clearing touches GL objects, so off the render thread it is queued onto it.
                if (RenderSystem.isOnRenderThread()) {
                    clear();
                } else {
                    RenderSystem.recordRenderCall(ScreenEffectHandler::clear);
                }
            });
        }
    }

    /**
     * One id can own one effect per kind; kind 0 removes every kind for that id.
     */
    private record Key(UUID id, int kind) {
    }
}
