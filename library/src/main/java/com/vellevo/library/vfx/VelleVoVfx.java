/*
 * Server-side helpers that play combat effects. Most public methods first check that the m_9236_
 * value of the given entity is a ServerLevel and that sizes and durations are positive. They then
 * do one of four things: emit a particle options object through ServerLevel.m_8767_, spawn an
 * effect entity, play a sound, or pass the request to VelleVoLibraryNetwork. Invalid input returns
 * quietly, or returns null for the methods that return a warning entity, so callers never see an
 * error. Many overloads only fill in defaults and funnel into one fully parameterised version,
 * which is where behaviour changes belong. No state is kept between calls, and the constants only
 * bound values copied into options.
 */
package com.vellevo.library.vfx;

import com.vellevo.library.network.VelleVoLibraryNetwork;
import com.vellevo.library.registry.VelleVoLibraryParticleRegistry;
import com.vellevo.library.registry.VelleVoLibrarySoundRegistry;
import com.vellevo.library.vfx.entity.FinalExplosionEntity;
import com.vellevo.library.vfx.entity.GroundRectangleWarningEntity;
import com.vellevo.library.vfx.entity.GroundSectorBatchWarningEntity;
import com.vellevo.library.vfx.entity.GroundSectorWarningEntity;
import com.vellevo.library.vfx.entity.SlamShockwaveRingEntity;
import com.vellevo.library.vfx.entity.VisualMeteorEntity;
import com.vellevo.library.vfx.particle.AttackWarningRingOptions;
import com.vellevo.library.vfx.particle.DecoratedGroundWarningCircleOptions;
import com.vellevo.library.vfx.particle.GroundWarningAnnulusOptions;
import com.vellevo.library.vfx.particle.GroundWarningCircleOptions;
import com.vellevo.library.vfx.particle.GroundWarningDecoration;
import com.vellevo.library.vfx.particle.GroundWarningTrackingMode;
import com.vellevo.library.vfx.particle.WarningColor;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Static-only holder, and the private constructor blocks instances. The rectangle and sector
 * warnings return the spawned entity, or null when the guard rejects the call. Every other method
 * returns nothing.
 */
public final class VelleVoVfx {
    /**
     * Upper bound that clampWarningRingHeight applies to the height stored in ring options, so a
     * tracked height of 12 is stored as 9.
     */
    private static final double MAX_WARNING_RING_TRACKED_HEIGHT = 9.0;
    /**
     * Upper bound on the forward offset in groundWarningCircleTrackingGroundOffset. The lower
     * bound there is 0.
     */
    private static final double MAX_GROUND_TRACKING_FORWARD_OFFSET = 9.0;
    /**
     * Lift added to the centre y of both slam shockwave spawns, so a centre at y 64 becomes 64.5.
     */
    private static final double SLAM_SHOCKWAVE_Y_OFFSET = 0.5;

    private VelleVoVfx() {
    }

    /**
     * Yellow ring tied to the entity. The emit point is m_20185_/m_20186_/m_20189_ with
     * trackedHeight added to y. The options carry the entity's m_19879_ and the clamped height. A
     * non-ServerLevel, or a duration or radius at or below 0, ends the call with nothing sent.
     */
    public static void warningRing(LivingEntity entity, int durationTicks, double radius, double trackedHeight) {
        if (!(entity.m_9236_() instanceof ServerLevel level) || durationTicks <= 0 || radius <= 0.0) {
            return;
        }
        sendWarningRing(level, entity.m_20185_(), entity.m_20186_() + trackedHeight, entity.m_20189_(),
                new AttackWarningRingOptions(durationTicks, (float) radius, WarningColor.YELLOW, entity.m_19879_(),
                        clampWarningRingHeight(trackedHeight)));
    }

    /**
     * Same path as warningRing but with WarningColor.RED. The three entity ring variants differ
     * only in colour, so keep them in step when changing one.
     */
    public static void redWarningRing(LivingEntity entity, int durationTicks, double radius, double trackedHeight) {
        if (!(entity.m_9236_() instanceof ServerLevel level) || durationTicks <= 0 || radius <= 0.0) {
            return;
        }
        sendWarningRing(level, entity.m_20185_(), entity.m_20186_() + trackedHeight, entity.m_20189_(),
                new AttackWarningRingOptions(durationTicks, (float) radius, WarningColor.RED, entity.m_19879_(),
                        clampWarningRingHeight(trackedHeight)));
    }

    /**
     * Purple twin of warningRing, and only the colour differs.
     */
    public static void purpleWarningRing(LivingEntity entity, int durationTicks, double radius, double trackedHeight) {
        if (!(entity.m_9236_() instanceof ServerLevel level) || durationTicks <= 0 || radius <= 0.0) {
            return;
        }
        sendWarningRing(level, entity.m_20185_(), entity.m_20186_() + trackedHeight, entity.m_20189_(),
                new AttackWarningRingOptions(durationTicks, (float) radius, WarningColor.PURPLE, entity.m_19879_(),
                        clampWarningRingHeight(trackedHeight)));
    }

    /**
     * Fixed-position ring. The id slot is 0 and the height slot is 0.0, so the ring holds no link
     * to source, which only supplies the level here. A red value of false gives yellow.
     */
    public static void warningRingAt(Entity source, Vec3 center, int durationTicks, double radius, boolean red) {
        if (!(source.m_9236_() instanceof ServerLevel level) || durationTicks <= 0 || radius <= 0.0) {
            return;
        }
        sendWarningRing(level, center.f_82479_, center.f_82480_, center.f_82481_,
                new AttackWarningRingOptions(durationTicks, (float) radius, red ? WarningColor.RED : WarningColor.YELLOW, 0, 0.0));
    }

    /**
     * Shared emitter for ring options. After the coordinates it passes 0, three zeros and 1.0, the
     * same pattern every options-based call in this class uses.
     */
    private static void sendWarningRing(ServerLevel level, double x, double y, double z, AttackWarningRingOptions options) {
        level.m_8767_(options, x, y, z, 0, 0.0, 0.0, 0.0, 1.0);
    }

    /**
     * Static yellow circle with id 0 and GroundWarningTrackingMode.NONE. The last two option slots
     * stay 0 and 0.0 here and in every circle call that does not set them.
     */
    public static void groundWarningCircle(Entity source, Vec3 center, int durationTicks, double radius) {
        if (!(source.m_9236_() instanceof ServerLevel level) || durationTicks <= 0 || radius <= 0.0) {
            return;
        }
        sendGroundWarningCircle(level, center,
                new GroundWarningCircleOptions(durationTicks, (float) radius, WarningColor.YELLOW, 0, GroundWarningTrackingMode.NONE, 0, 0.0));
    }

    /**
     * Red version of groundWarningCircle, with the same guard and the same unowned, untracked
     * options.
     */
    public static void redGroundWarningCircle(Entity source, Vec3 center, int durationTicks, double radius) {
        if (!(source.m_9236_() instanceof ServerLevel level) || durationTicks <= 0 || radius <= 0.0) {
            return;
        }
        sendGroundWarningCircle(level, center,
                new GroundWarningCircleOptions(durationTicks, (float) radius, WarningColor.RED, 0, GroundWarningTrackingMode.NONE, 0, 0.0));
    }

    /**
     * Purple version of groundWarningCircle.
     */
    public static void purpleGroundWarningCircle(Entity source, Vec3 center, int durationTicks, double radius) {
        if (!(source.m_9236_() instanceof ServerLevel level) || durationTicks <= 0 || radius <= 0.0) {
            return;
        }
        sendGroundWarningCircle(level, center,
                new GroundWarningCircleOptions(durationTicks, (float) radius, WarningColor.PURPLE, 0, GroundWarningTrackingMode.NONE, 0, 0.0));
    }

    /**
     * Owned variant that puts the source's m_19879_ into the options with ENTITY mode, where the
     * unowned versions pass 0 and NONE. The circle is still emitted at the given center, not at
     * the source.
     */
    public static void redGroundWarningCircleOwned(Entity source, Vec3 center, int durationTicks, double radius) {
        if (!(source.m_9236_() instanceof ServerLevel level) || durationTicks <= 0 || radius <= 0.0) {
            return;
        }
        sendGroundWarningCircle(level, center,
                new GroundWarningCircleOptions(durationTicks, (float) radius, WarningColor.RED, source.m_19879_(), GroundWarningTrackingMode.ENTITY, 0, 0.0));
    }

    /**
     * Purple counterpart of redGroundWarningCircleOwned.
     */
    public static void purpleGroundWarningCircleOwned(Entity source, Vec3 center, int durationTicks, double radius) {
        if (!(source.m_9236_() instanceof ServerLevel level) || durationTicks <= 0 || radius <= 0.0) {
            return;
        }
        sendGroundWarningCircle(level, center,
                new GroundWarningCircleOptions(durationTicks, (float) radius, WarningColor.PURPLE, source.m_19879_(), GroundWarningTrackingMode.ENTITY, 0, 0.0));
    }

    /**
     * Shortcut that fixes the colour to purple. All validation happens in the delegate.
     */
    public static void purpleGroundWarningCircleOwnedStatic(Entity source, Vec3 center, int durationTicks, double radius) {
        groundWarningCircleOwnedStatic(source, center, durationTicks, radius, WarningColor.PURPLE);
    }

    /**
     * Records the source's m_19879_ but keeps NONE tracking, so the circle stays at center while
     * still carrying the owner id. A null color falls back to yellow.
     */
    public static void groundWarningCircleOwnedStatic(Entity source, Vec3 center, int durationTicks, double radius, WarningColor color) {
        if (!(source.m_9236_() instanceof ServerLevel level) || durationTicks <= 0 || radius <= 0.0) {
            return;
        }
        WarningColor resolvedColor = color == null ? WarningColor.YELLOW : color;
        sendGroundWarningCircle(level, center,
                new GroundWarningCircleOptions(durationTicks, (float) radius, resolvedColor, source.m_19879_(), GroundWarningTrackingMode.NONE, 0, 0.0));
    }

    /**
     * Decorated form of the owned static circle, built from the same options and with the same
     * colour fallback.
     */
    public static void groundWarningCircleOwnedStatic(
            Entity source,
            Vec3 center,
            int durationTicks,
            double radius,
            WarningColor color,
            GroundWarningDecoration decoration
    ) {
        // A null or NONE decoration goes to the plain overload above, so undecorated circles are
        // built in one place. Any other value takes the wrapped path below.
        if (decoration == null || decoration == GroundWarningDecoration.NONE) {
            groundWarningCircleOwnedStatic(source, center, durationTicks, radius, color);
            return;
        }
        // The guard is repeated here because the decorated path never reaches the delegate that
        // would otherwise check it.
        if (!(source.m_9236_() instanceof ServerLevel level) || durationTicks <= 0 || radius <= 0.0) {
            return;
        }
        WarningColor resolvedColor = color == null ? WarningColor.YELLOW : color;
        GroundWarningCircleOptions circle = new GroundWarningCircleOptions(
                durationTicks,
                (float) radius,
                resolvedColor,
                source.m_19879_(),
                GroundWarningTrackingMode.NONE,
                0,
                0.0
        );
        // The plain circle is wrapped in DecoratedGroundWarningCircleOptions and emitted directly.
        // It cannot go through sendGroundWarningCircle, whose parameter only takes
        // GroundWarningCircleOptions.
        level.m_8767_(
                new DecoratedGroundWarningCircleOptions(circle, decoration),
                center.f_82479_, center.f_82480_, center.f_82481_, 0, 0.0, 0.0, 0.0, 1.0
        );
    }

    /**
     * Ground warning between two radii. Unlike the circle methods it rejects a null center, allows
     * an inner radius of 0, and needs outer strictly above inner. Inner 2 with outer 5 is sent,
     * while inner 5 with outer 5 is dropped.
     */
    public static void groundWarningAnnulusOwnedStatic(Entity source, Vec3 center, int durationTicks, double innerRadius, double outerRadius, WarningColor color) {
        if (!(source.m_9236_() instanceof ServerLevel level) || center == null || durationTicks <= 0 || innerRadius < 0.0 || outerRadius <= innerRadius) {
            return;
        }
        level.m_8767_(
                new GroundWarningAnnulusOptions(
                        durationTicks,
                        (float) innerRadius,
                        (float) outerRadius,
                        color == null ? WarningColor.YELLOW : color,
                        source.m_19879_()
                ),
                center.f_82479_, center.f_82480_, center.f_82481_, 0, 0.0, 0.0, 0.0, 1.0
        );
    }

    /**
     * Circle emitted at the target's m_20182_ raised 0.06 on y, carrying the target's m_19879_
     * with ENTITY mode.
     */
    public static void groundWarningCircleTracking(Entity target, int durationTicks, double radius, boolean red) {
        if (!(target.m_9236_() instanceof ServerLevel level) || durationTicks <= 0 || radius <= 0.0) {
            return;
        }
        sendGroundWarningCircle(level, target.m_20182_().m_82520_(0.0, 0.06, 0.0),
                new GroundWarningCircleOptions(durationTicks, (float) radius, red ? WarningColor.RED : WarningColor.YELLOW,
                        target.m_19879_(), GroundWarningTrackingMode.ENTITY, 0, 0.0));
    }

    /**
     * Differs from groundWarningCircleTracking only by passing GroundWarningTrackingMode.GROUND.
     * The position, lift and id are the same.
     */
    public static void groundWarningCircleTrackingGround(Entity target, int durationTicks, double radius, boolean red) {
        if (!(target.m_9236_() instanceof ServerLevel level) || durationTicks <= 0 || radius <= 0.0) {
            return;
        }
        sendGroundWarningCircle(level, target.m_20182_().m_82520_(0.0, 0.06, 0.0),
                new GroundWarningCircleOptions(durationTicks, (float) radius, red ? WarningColor.RED : WarningColor.YELLOW,
                        target.m_19879_(), GroundWarningTrackingMode.GROUND, 0, 0.0));
    }

    /**
     * Blue GROUND-mode circle with no colour flag. Otherwise it matches
     * groundWarningCircleTrackingGround.
     */
    public static void blueGroundWarningCircleTrackingGround(Entity target, int durationTicks, double radius) {
        if (!(target.m_9236_() instanceof ServerLevel level) || durationTicks <= 0 || radius <= 0.0) {
            return;
        }
        sendGroundWarningCircle(level, target.m_20182_().m_82520_(0.0, 0.06, 0.0),
                new GroundWarningCircleOptions(durationTicks, (float) radius, WarningColor.BLUE,
                        target.m_19879_(), GroundWarningTrackingMode.GROUND, 0, 0.0));
    }

    /**
     * GROUND-mode circle that also fills the forward offset slot.
     */
    public static void groundWarningCircleTrackingGroundOffset(
            Entity target,
            int durationTicks,
            double radius,
            double forwardOffset,
            boolean red
    ) {
        if (!(target.m_9236_() instanceof ServerLevel level) || durationTicks <= 0 || radius <= 0.0) {
            return;
        }
        // forwardOffset is clamped to 0..MAX_GROUND_TRACKING_FORWARD_OFFSET before it fills the
        // last option slot. 4.5 stays 4.5, 12 becomes 9 and -2 becomes 0.
        sendGroundWarningCircle(level, target.m_20182_().m_82520_(0.0, 0.06, 0.0),
                new GroundWarningCircleOptions(durationTicks, (float) radius, red ? WarningColor.RED : WarningColor.YELLOW,
                        target.m_19879_(), GroundWarningTrackingMode.GROUND, 0,
                        Math.max(0.0, Math.min(MAX_GROUND_TRACKING_FORWARD_OFFSET, forwardOffset))));
    }

    /**
     * GROUND-mode circle that also fills the freeze slot.
     */
    public static void groundWarningCircleTrackingGroundThenFreeze(Entity target, int durationTicks, int trackingTicks, double radius, boolean red) {
        // trackingTicks is part of the guard, so a value of 0 or below drops the whole call.
        if (!(target.m_9236_() instanceof ServerLevel level) || durationTicks <= 0 || trackingTicks <= 0 || radius <= 0.0) {
            return;
        }
        // The freeze tick is trackingTicks capped by durationTicks. Tracking 30 with duration 20
        // gives 20, and tracking 5 with duration 20 gives 5. Both are already at least 1 here, so
        // the outer max keeps the result at 1 or more.
        int freezeAfter = Math.max(1, Math.min(trackingTicks, durationTicks));
        sendGroundWarningCircle(level, target.m_20182_().m_82520_(0.0, 0.06, 0.0),
                new GroundWarningCircleOptions(durationTicks, (float) radius, red ? WarningColor.RED : WarningColor.YELLOW,
                        target.m_19879_(), GroundWarningTrackingMode.GROUND, freezeAfter, 0.0));
    }

    /**
     * Common emitter for circle options at the x, y and z of center, using the same trailing
     * arguments as sendWarningRing.
     */
    private static void sendGroundWarningCircle(ServerLevel level, Vec3 center, GroundWarningCircleOptions options) {
        level.m_8767_(options, center.f_82479_, center.f_82480_, center.f_82481_, 0, 0.0, 0.0, 0.0, 1.0);
    }

    /**
     * Roar wave particle. Where other calls pass zeros, the three numeric arguments after the
     * count carry startRadius, durationTicks (widened to double) and maxRadius. startRadius is
     * passed as given and is not checked.
     */
    public static void roarWave(Entity source, Vec3 center, double startRadius, int durationTicks, double maxRadius) {
        if (!(source.m_9236_() instanceof ServerLevel level) || durationTicks <= 0 || maxRadius <= 0.0) {
            return;
        }
        level.m_8767_(VelleVoLibraryParticleRegistry.ROAR_WAVE.get(), center.f_82479_, center.f_82480_, center.f_82481_,
                0, startRadius, durationTicks, maxRadius, 1.0);
    }

    public static void horizontalRoarWave(Entity source, Vec3 center, double startRadius, int durationTicks, double maxRadius) {
        if (!(source.m_9236_() instanceof ServerLevel level) || durationTicks <= 0 || maxRadius <= 0.0) {
            return;
        }
        // The sign of the start-radius slot is forced negative, so 2 and -2 both become -2. That
        // sign is the only thing separating this call from roarWave.
        level.m_8767_(VelleVoLibraryParticleRegistry.ROAR_WAVE.get(), center.f_82479_, center.f_82480_, center.f_82481_,
                0, -Math.abs(startRadius), durationTicks, maxRadius, 1.0);
    }

    /**
     * Sword explosion particle with radius in the first numeric slot and the other two at 0. It
     * has no duration argument.
     */
    public static void swordExplosion(Entity source, Vec3 center, double radius) {
        if (!(source.m_9236_() instanceof ServerLevel level) || radius <= 0.0) {
            return;
        }
        level.m_8767_(VelleVoLibraryParticleRegistry.SWORD_EXPLOSION.get(), center.f_82479_, center.f_82480_, center.f_82481_,
                0, radius, 0.0, 0.0, 1.0);
    }

    /**
     * Explosion using FinalExplosionEntity's default colour, alpha and lifetime. Only radius and
     * size flag come from the caller.
     */
    public static void finalExplosion(Entity source, Vec3 center, double radius, boolean largeExplosion) {
        finalExplosion(source, center, FinalExplosionEntity.DEFAULT_COLOR, FinalExplosionEntity.DEFAULT_ALPHA, radius, largeExplosion,
                FinalExplosionEntity.DEFAULT_LIFETIME_TICKS);
    }

    /**
     * Same as the shortest overload, but with a caller-chosen colour.
     */
    public static void finalExplosion(Entity source, Vec3 center, int color, double radius, boolean largeExplosion) {
        finalExplosion(source, center, color, FinalExplosionEntity.DEFAULT_ALPHA, radius, largeExplosion,
                FinalExplosionEntity.DEFAULT_LIFETIME_TICKS);
    }

    /**
     * Caller-chosen colour and alpha, with the default lifetime.
     */
    public static void finalExplosion(Entity source, Vec3 center, int color, float alpha, double radius, boolean largeExplosion) {
        finalExplosion(source, center, color, alpha, radius, largeExplosion, FinalExplosionEntity.DEFAULT_LIFETIME_TICKS);
    }

    /**
     * The entity-based overloads end here. A null source or non-ServerLevel returns, and otherwise
     * the level overload below does the remaining checks.
     */
    public static void finalExplosion(Entity source, Vec3 center, int color, float alpha, double radius, boolean largeExplosion, int durationTicks) {
        if (source == null || !(source.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        finalExplosion(level, center, color, alpha, radius, largeExplosion, durationTicks);
    }

    /**
     * Level-based shortcut with the default colour, alpha and lifetime.
     */
    public static void finalExplosion(ServerLevel level, Vec3 center, double radius, boolean largeExplosion) {
        finalExplosion(level, center, FinalExplosionEntity.DEFAULT_COLOR, FinalExplosionEntity.DEFAULT_ALPHA, radius, largeExplosion,
                FinalExplosionEntity.DEFAULT_LIFETIME_TICKS);
    }

    public static void finalExplosion(ServerLevel level, Vec3 center, int color, float alpha, double radius, boolean largeExplosion) {
        finalExplosion(level, center, color, alpha, radius, largeExplosion, FinalExplosionEntity.DEFAULT_LIFETIME_TICKS);
    }

    /**
     * The one place that spawns FinalExplosionEntity. A null level or center, or a radius or
     * duration at or below 0, returns without spawning. The radius is narrowed to float.
     */
    public static void finalExplosion(ServerLevel level, Vec3 center, int color, float alpha, double radius, boolean largeExplosion, int durationTicks) {
        if (level == null || center == null || radius <= 0.0 || durationTicks <= 0) {
            return;
        }
        FinalExplosionEntity.spawn(level, center, color, alpha, (float) radius, largeExplosion, durationTicks);
    }

    /**
     * Spawns a fire meteor entity aimed at target. Only the duration is checked, while
     * speedPerTick and target pass through as given.
     */
    public static void fireMeteor(Entity source, Vec3 target, int durationTicks, double speedPerTick) {
        if (!(source.m_9236_() instanceof ServerLevel level) || durationTicks <= 0) {
            return;
        }
        VisualMeteorEntity.spawnFire(level, target, durationTicks, speedPerTick);
    }

    /**
     * Void twin of fireMeteor, with the same guard and arguments but using spawnVoid.
     */
    public static void voidMeteor(Entity source, Vec3 target, int durationTicks, double speedPerTick) {
        if (!(source.m_9236_() instanceof ServerLevel level) || durationTicks <= 0) {
            return;
        }
        VisualMeteorEntity.spawnVoid(level, target, durationTicks, speedPerTick);
    }

    /**
     * Defaults to radius 3.0 with the sound on.
     */
    public static void guardClash(Entity source, Vec3 center) {
        guardClash(source, center, 3.0, true);
    }

    /**
     * Guard clash particle with radius in the first numeric slot, optionally followed by a sound.
     */
    public static void guardClash(Entity source, Vec3 center, double radius, boolean playSound) {
        if (!(source.m_9236_() instanceof ServerLevel level) || radius <= 0.0) {
            return;
        }
        level.m_8767_(VelleVoLibraryParticleRegistry.GUARD_CLASH.get(), center.f_82479_, center.f_82480_, center.f_82481_,
                0, radius, 0.0, 0.0, 1.0);
        // The sound plays at the same point as the particles. It uses a null first argument to
        // m_6263_, volume and pitch 1.0, and SoundSource.HOSTILE.
        if (playSound) {
            level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                    VelleVoLibrarySoundRegistry.JUST_GUARD.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
        }
    }

    /**
     * Stomp sound at position through m_6263_ with a null first argument. Volume and pitch pass
     * through unchecked.
     */
    public static void stomp(Entity source, Vec3 position, float volume, float pitch) {
        if (!(source.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
                VelleVoLibrarySoundRegistry.STOMP.get(), SoundSource.HOSTILE,
                volume, pitch);
    }

    /**
     * Per-player form of stomp. Instead of one sound at a point, each player from level.m_6907_()
     * within the radius gets the sound through its own m_6330_.
     */
    public static void stompAtNearbyPlayers(Entity source, Vec3 center, double radius, float volume, float pitch) {
        if (!(source.m_9236_() instanceof ServerLevel level) || radius <= 0.0) {
            return;
        }
        // Squared once before the loop so each player test compares against radius squared, for
        // example radius 8 gives 64.
        double radiusSqr = radius * radius;
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20238_(center) <= radiusSqr) {
                player.m_6330_(VelleVoLibrarySoundRegistry.STOMP.get(), SoundSource.HOSTILE, volume, pitch);
            }
        }
    }

    /**
     * Roar sound at the source. The y is m_20186_ plus half of m_20206_, so a value of 2.0 puts it
     * 1.0 above m_20186_.
     */
    public static void roarSound(Entity source, float volume, float pitch) {
        if (!(source.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        level.m_6263_(null, source.m_20185_(), source.m_20186_() + source.m_20206_() * 0.5, source.m_20189_(),
                VelleVoLibrarySoundRegistry.ROAR.get(), SoundSource.HOSTILE, volume, pitch);
    }

    /**
     * Shorthand with no fade-in and no hold, so durationTicks becomes the fade-out length.
     */
    public static void areaShake(Entity source, Vec3 center, double radius, int durationTicks, float intensity) {
        areaShake(source, center, radius, 0, 0, durationTicks, intensity);
    }

    /**
     * Only the level is checked. Radius, ticks and intensity go to sendAreaShake unchecked and in
     * the same order.
     */
    public static void areaShake(
            Entity source,
            Vec3 center,
            double radius,
            int fadeInTicks,
            int holdTicks,
            int fadeOutTicks,
            float intensity
    ) {
        if (!(source.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        VelleVoLibraryNetwork.sendAreaShake(level, center, radius, fadeInTicks, holdTicks, fadeOutTicks, intensity);
    }

    /**
     * Same guard and argument order as areaShake, but sent through sendAreaImpactShake.
     */
    public static void areaImpactShake(
            Entity source,
            Vec3 center,
            double radius,
            int fadeInTicks,
            int holdTicks,
            int fadeOutTicks,
            float intensity
    ) {
        if (!(source.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        VelleVoLibraryNetwork.sendAreaImpactShake(level, center, radius, fadeInTicks, holdTicks, fadeOutTicks, intensity);
    }

    /**
     * Trail between two points. It needs a ServerLevel, both endpoints, a positive count and
     * duration, and alpha above 0.
     */
    public static void afterimageTrail(Entity source, Vec3 from, Vec3 to, int count, int durationTicks, int color, float alpha) {
        if (!(source.m_9236_() instanceof ServerLevel) || from == null || to == null || count <= 0 || durationTicks <= 0 || alpha <= 0.0F) {
            return;
        }
        // A second guard drops the call when from.m_82557_(to) is below 1.0E-4.
        if (from.m_82557_(to) < 1.0E-4) {
            return;
        }
        // The source's m_146908_ is sent along with the endpoints, count, duration, colour and
        // alpha.
        VelleVoLibraryNetwork.sendAfterimageTrail(source, from, to, source.m_146908_(), count, durationTicks, color, alpha);
    }

    /**
     * Shortest rectangle overload. It sets centered to false, and the chain then adds renderWalls
     * true and growWidthOnly false.
     */
    public static GroundRectangleWarningEntity groundRectangleWarning(
            Entity source,
            Vec3 center,
            int durationTicks,
            double width,
            double length,
            float yRotation,
            int color
    ) {
        return groundRectangleWarning(source, center, durationTicks, width, length, yRotation, color, false);
    }

    /**
     * Adds centered and defaults renderWalls to true.
     */
    public static GroundRectangleWarningEntity groundRectangleWarning(
            Entity source,
            Vec3 center,
            int durationTicks,
            double width,
            double length,
            float yRotation,
            int color,
            boolean centered
    ) {
        return groundRectangleWarning(source, center, durationTicks, width, length, yRotation, color, centered, true);
    }

    /**
     * Adds renderWalls and defaults growWidthOnly to false.
     */
    public static GroundRectangleWarningEntity groundRectangleWarning(
            Entity source,
            Vec3 center,
            int durationTicks,
            double width,
            double length,
            float yRotation,
            int color,
            boolean centered,
            boolean renderWalls
    ) {
        return groundRectangleWarning(source, center, durationTicks, width, length, yRotation, color, centered, renderWalls, false);
    }

    /**
     * The only spawning fixed rectangle overload. It returns null for a non-ServerLevel or a
     * duration, width or length at or below 0. It narrows width and length to float and returns
     * what GroundRectangleWarningEntity.spawn gives.
     */
    public static GroundRectangleWarningEntity groundRectangleWarning(
            Entity source,
            Vec3 center,
            int durationTicks,
            double width,
            double length,
            float yRotation,
            int color,
            boolean centered,
            boolean renderWalls,
            boolean growWidthOnly
    ) {
        if (!(source.m_9236_() instanceof ServerLevel level) || durationTicks <= 0 || width <= 0.0 || length <= 0.0) {
            return null;
        }
        return GroundRectangleWarningEntity.spawn(level, center, durationTicks, color, (float) width, (float) length, yRotation, centered, renderWalls, growWidthOnly);
    }

    /**
     * Tracking rectangle with renderWalls defaulting to true. It is anchored to source rather than
     * to a fixed center.
     */
    public static GroundRectangleWarningEntity groundRectangleWarningTrackingGround(
            Entity source,
            int durationTicks,
            double width,
            double length,
            double forwardOffset,
            int color,
            boolean centered
    ) {
        return groundRectangleWarningTrackingGround(source, durationTicks, width, length, forwardOffset, color, centered, true);
    }

    /**
     * forwardOffset is narrowed to float without the clamp that the circle offset gets. The guard
     * matches the fixed rectangle.
     */
    public static GroundRectangleWarningEntity groundRectangleWarningTrackingGround(
            Entity source,
            int durationTicks,
            double width,
            double length,
            double forwardOffset,
            int color,
            boolean centered,
            boolean renderWalls
    ) {
        if (!(source.m_9236_() instanceof ServerLevel level) || durationTicks <= 0 || width <= 0.0 || length <= 0.0) {
            return null;
        }
        return GroundRectangleWarningEntity.spawnTrackingGround(
                level,
                source,
                durationTicks,
                color,
                (float) width,
                (float) length,
                (float) forwardOffset,
                centered,
                renderWalls
        );
    }

    /**
     * Defaults growWidthOnly to false and passes everything else on.
     */
    public static GroundRectangleWarningEntity groundRectangleWarningTrackingGroundAimed(
            Entity source,
            Entity aimTarget,
            int durationTicks,
            double width,
            double length,
            double forwardOffset,
            float aimYawOffsetDegrees,
            int color,
            boolean centered,
            boolean renderWalls
    ) {
        return groundRectangleWarningTrackingGroundAimed(
                source,
                aimTarget,
                durationTicks,
                width,
                length,
                forwardOffset,
                aimYawOffsetDegrees,
                color,
                centered,
                renderWalls,
                false
        );
    }

    /**
     * Adds an aim target and a yaw offset in degrees to the tracking rectangle. aimTarget is
     * passed on without a check here.
     */
    public static GroundRectangleWarningEntity groundRectangleWarningTrackingGroundAimed(
            Entity source,
            Entity aimTarget,
            int durationTicks,
            double width,
            double length,
            double forwardOffset,
            float aimYawOffsetDegrees,
            int color,
            boolean centered,
            boolean renderWalls,
            boolean growWidthOnly
    ) {
        if (!(source.m_9236_() instanceof ServerLevel level) || durationTicks <= 0 || width <= 0.0 || length <= 0.0) {
            return null;
        }
        return GroundRectangleWarningEntity.spawnTrackingGroundAimed(
                level,
                source,
                aimTarget,
                durationTicks,
                color,
                (float) width,
                (float) length,
                (float) forwardOffset,
                aimYawOffsetDegrees,
                centered,
                renderWalls,
                growWidthOnly
        );
    }

    /**
     * Single sector warning. Unlike the rectangle methods it also rejects a null center and needs
     * an angle above 0.
     */
    public static GroundSectorWarningEntity groundSectorWarning(Entity source, Vec3 center, int durationTicks, double radius, double angle, float rotation, int color) {
        if (!(source.m_9236_() instanceof ServerLevel level) || center == null || durationTicks <= 0 || radius <= 0.0 || angle <= 0.0) {
            return null;
        }
        return GroundSectorWarningEntity.spawn(level, center, durationTicks, (float) radius, (float) angle, rotation, color);
    }

    /**
     * One batch entity carries every rotation from the varargs, and all sectors share the radius
     * and angle. The guard is the same as groundSectorWarning.
     */
    public static GroundSectorBatchWarningEntity groundSectorWarningBatch(
            Entity source,
            Vec3 center,
            int durationTicks,
            double radius,
            double angle,
            int color,
            float... rotations
    ) {
        if (!(source.m_9236_() instanceof ServerLevel level) || center == null || durationTicks <= 0 || radius <= 0.0 || angle <= 0.0) {
            return null;
        }
        return GroundSectorBatchWarningEntity.spawn(level, center, durationTicks, (float) radius, (float) angle, color, rotations);
    }

    /**
     * No level or null check here. Source, center and radius go straight to sendClearWarnings.
     */
    public static void clearWarnings(Entity source, Vec3 center, double radius) {
        VelleVoLibraryNetwork.sendClearWarnings(source, center, radius);
    }

    /**
     * Clears using the owner's m_20182_ as center and a radius of 0.0D. A null owner is ignored.
     */
    public static void clearWarningsForOwner(Entity owner) {
        if (owner == null) {
            return;
        }
        VelleVoLibraryNetwork.sendClearWarnings(owner, owner.m_20182_(), 0.0D);
    }

    /**
     * Defaults to 10 ticks and a scale of 1.0.
     */
    public static void slamShockwave(Entity source, Vec3 center, double maxRadius) {
        slamShockwave(source, center, maxRadius, 10, 1.0);
    }

    /**
     * The final radius is maxRadius times radiusScale, with the scale floored at 0.1. Max 6 with
     * scale 2 gives 12, and with scale 0.05 it gives 0.6. The spawn point is lifted by
     * SLAM_SHOCKWAVE_Y_OFFSET.
     */
    public static void slamShockwave(Entity source, Vec3 center, double maxRadius, int durationTicks, double radiusScale) {
        if (!(source.m_9236_() instanceof ServerLevel level) || maxRadius <= 0.0 || durationTicks <= 0) {
            return;
        }
        SlamShockwaveRingEntity.spawn(level, new Vec3(center.f_82479_, center.f_82480_ + SLAM_SHOCKWAVE_Y_OFFSET, center.f_82481_), durationTicks, (float) (maxRadius * Math.max(0.1, radiusScale)));
    }

    /**
     * The directed form takes a width instead of a radius. direction passes through unchecked, and
     * the same 0.5 lift applies.
     */
    public static void slamShockwaveDirected(Entity source, Vec3 center, Vec3 direction, double width, int durationTicks) {
        if (!(source.m_9236_() instanceof ServerLevel level) || width <= 0.0 || durationTicks <= 0) {
            return;
        }
        SlamShockwaveRingEntity.spawnDirected(level, new Vec3(center.f_82479_, center.f_82480_ + SLAM_SHOCKWAVE_Y_OFFSET, center.f_82481_), direction, durationTicks, (float) width);
    }

    /**
     * Clamps to 0..MAX_WARNING_RING_TRACKED_HEIGHT, so -1 becomes 0, 3 stays 3 and 12 becomes 9.
     * It is used only for the option value, while the emit y in the ring methods adds the raw
     * height.
     */
    private static double clampWarningRingHeight(double trackedHeight) {
        return Math.max(0.0, Math.min(MAX_WARNING_RING_TRACKED_HEIGHT, trackedHeight));
    }
}
