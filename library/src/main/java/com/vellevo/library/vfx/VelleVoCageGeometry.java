/*
 * Math for a cage effect built in a local frame: five blooms follow cubic Bezier paths to fixed
 * impact points, charge, and burst in staggered order, followed by a final burst. Belts and roots
 * trace points on an ellipsoid with horizontal radius RADIUS and height HEIGHT. All times are
 * ticks of effect age, and toWorld places any local point in the world from an origin and a yaw.
 */
package com.vellevo.library.vfx;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class VelleVoCageGeometry {
    public static final int BLOOMS = 5;
    public static final int ROOTS = 12;
    public static final int GROW_TICKS = 30;
    public static final int FLIGHT_TICKS = 30;
    public static final int FAN_TICK = 8;
    public static final int GATHER_TICK = 20;
    public static final int CHARGE_TICKS = 10;
    public static final int BURST_INTERVAL = 2;
    public static final int FIRST_BURST_TICK = 40;
    public static final int FINAL_TICK = 48;
    public static final int LIFETIME = 60;
    public static final int BLACK_FIRE_FRAMES = 5;
    public static final int BLACK_FIRE_FRAME_TICKS = 2;
    public static final float BLACK_FIRE_SCALE = 10.0F;
    public static final float FINAL_BLACK_FIRE_SCALE = 30.0F;
    public static final double RADIUS = 8.0D;
    public static final double HEIGHT = 10.0D;
    public static final double DAMAGE_RADIUS = RADIUS;
    /**
     * One impact point per bloom, indexed 0..BLOOMS-1.
     */
    private static final Vec3[] IMPACTS = {
            new Vec3(-5.3D, 6.0D, 1.2D), new Vec3(-3.0D, 7.8D, -3.2D),
            new Vec3(0.0D, 8.7D, 3.8D), new Vec3(3.0D, 7.8D, -3.2D),
            new Vec3(5.3D, 6.0D, 1.2D)
    };

    private VelleVoCageGeometry() {
    }

    /**
     * Indices outside 0..4 throw ArrayIndexOutOfBoundsException.
     */
    public static Vec3 impact(int bloom) {
        return IMPACTS[bloom];
    }

    // Fans out behind the origin, gathers near the center, then flies to its impact point.
    public static Vec3 bloom(int bloom, double tick) {
        // Spreads the five blooms evenly around a circle, with bloom 0 at a quarter turn.
        double offsetAngle = Math.PI * 2.0D * bloom / BLOOMS + Math.PI * 0.5D;
        Vec3 home = new Vec3(0.0D, 2.0D, -13.0D);
        Vec3 stationary = new Vec3(Math.cos(offsetAngle) * 6.8D, 4.3D + Math.sin(offsetAngle) * 2.9D, -12.0D);
        Vec3 gather = new Vec3(Math.cos(offsetAngle) * 0.55D, 1.8D, Math.sin(offsetAngle) * 0.55D);
        Vec3 stationaryTangent = new Vec3(0.0D, 0.0D, 0.65D);
        Vec3 gatherTangent = new Vec3(0.0D, 0.21D, 0.0D);
        // Phase one, ticks 0..FAN_TICK, runs from home to the bloom's stationary slot; the
        // incoming handle makes it arrive moving along stationaryTangent.
        if (tick <= FAN_TICK) {
            Vec3 control = new Vec3(Math.cos(offsetAngle) * 2.2D, 2.0D + Math.sin(offsetAngle) * 0.75D, -14.5D);
            Vec3 incoming = stationary.m_82546_(stationaryTangent.m_82490_(FAN_TICK / 3.0D));
            return bezier(home, control, incoming, stationary, tick / FAN_TICK);
        }
        // Handles are offset by each segment's span/3, so the velocity per tick at each join
        // equals the tangent on both sides and the path has no kink at FAN_TICK or GATHER_TICK.
        if (tick <= GATHER_TICK) {
            double span = GATHER_TICK - FAN_TICK;
            Vec3 from = stationary.m_82549_(stationaryTangent.m_82490_(span / 3.0D));
            Vec3 toward = gather.m_82546_(gatherTangent.m_82490_(span / 3.0D));
            return bezier(stationary, from, toward, gather, (tick - FAN_TICK) / span);
        }
        // Both end handles sit on impact, so the bloom decelerates into it. Later blooms get
        // longer spans; for example, bloom 4 arrives at tick 38 after an 18-tick span.
        Vec3 impact = impact(bloom);
        double span = arrivalTick(bloom) - GATHER_TICK;
        Vec3 firstHandle = gather.m_82549_(gatherTangent.m_82490_(span / 3.0D));
        return bezier(gather, firstHandle, impact, impact, (tick - GATHER_TICK) / span);
    }

    private static Vec3 bezier(Vec3 start, Vec3 controlA, Vec3 controlB, Vec3 end, double mix) {
        double time = Mth.m_14008_(mix, 0.0D, 1.0D), inverse = 1.0D - time;
        return start.m_82490_(inverse * inverse * inverse)
                .m_82549_(controlA.m_82490_(3.0D * inverse * inverse * time))
                .m_82549_(controlB.m_82490_(3.0D * inverse * time * time))
                .m_82549_(end.m_82490_(time * time * time));
    }

    /**
     * Arrivals are two ticks apart: 30, 32, 34, 36, 38.
     */
    public static int arrivalTick(int bloom) {
        return GROW_TICKS + bloom * BURST_INTERVAL;
    }

    /**
     * Each bloom bursts ten ticks after it arrives, at 40 through 48, so bloom 4 bursts at
     * FINAL_TICK.
     */
    public static int burstTick(int bloom) {
        return FIRST_BURST_TICK + bloom * BURST_INTERVAL;
    }

    public static float chargeScale(int bloom, float age) {
        // Zero outside the charge window that runs from arrival to burst.
        if (age < arrivalTick(bloom) || age >= burstTick(bloom)) return 0.0F;
        // The phase covers three half-cycles of sin across CHARGE_TICKS, so the scale pulses three
        // times between 0.45 and 2.55.
        double phase = (age - arrivalTick(bloom)) * Math.PI * 3.0D / CHARGE_TICKS;
        double pulse = Math.sin(phase);
        return (float) (0.45D + 2.10D * pulse * pulse);
    }

    public static int blackFireFrame(int bloom, float age) {
        return blackFireFrameAtAge(age - burstTick(bloom));
    }

    public static Vec3 finalBurstCenter() {
        return new Vec3(0.0D, 5.0D, 0.0D);
    }

    public static int finalBlackFireFrame(float age) {
        return blackFireFrameAtAge(age - FINAL_TICK);
    }

    private static int blackFireFrameAtAge(float elapsed) {
        // Black fire lasts CHARGE_TICKS from its start: elapsed 0..9.99 maps to frames 0..4 at two
        // ticks each, and any other value gives -1.
        return elapsed < 0.0F || elapsed >= CHARGE_TICKS ? -1 : (int)(elapsed / BLACK_FIRE_FRAME_TICKS);
    }

    public static Vec3 belt(int index, double offset) {
        // The base height fraction is 0.3 plus 0.27 per index, with a wobble of three cycles per
        // turn; odd and even indices wobble in opposite phase.
        double y = HEIGHT * (0.3D + index * 0.27D
                + Math.sin(offset * 3.0D + index * Math.PI) * 0.065D);
        // Radius shrinks with height so the point lies on the ellipsoid, which requires |y| to
        // stay within HEIGHT.
        double radius = RADIUS * Math.sqrt(1.0D - y * y / (HEIGHT * HEIGHT));
        return new Vec3(Math.cos(offset) * radius, y, Math.sin(offset) * radius);
    }

    public static Vec3 root(int index, double progress) {
        progress = Mth.m_14008_(progress, 0.0D, 1.0D);
        // Roots are spread evenly, and alternate indices twist in opposite directions by up to
        // 1.35 radians as they climb.
        double angle = Math.PI * 2.0D * index / ROOTS
                + (index % 2 == 0 ? 1.0D : -1.0D) * progress * 1.35D;
        // At progress 0 a root sits on the ground ring of RADIUS; at 1 it reaches HEIGHT on the
        // vertical axis.
        double radius = RADIUS * Math.cos(progress * Math.PI * 0.5D);
        double y = HEIGHT * Math.sin(progress * Math.PI * 0.5D);
        return new Vec3(radius * Math.cos(angle), y, radius * Math.sin(angle));
    }

    public static Vec3 toWorld(Vec3 local, Vec3 origin, float yRot) {
        Vec3 forward = Vec3.m_82498_(0.0F, yRot);
        // right takes forward's horizontal components turned a quarter turn; local x runs along
        // right, y straight up, and z along forward.
        Vec3 right = new Vec3(forward.f_82481_, 0.0D, -forward.f_82479_);
        return origin.m_82549_(right.m_82490_(local.f_82479_))
                .m_82520_(0.0D, local.f_82480_, 0.0D).m_82549_(forward.m_82490_(local.f_82481_));
    }
}
