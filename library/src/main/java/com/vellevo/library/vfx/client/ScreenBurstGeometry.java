/*
 * Splits a rectangle of half-width aspect and half-height 1 into convex shards with repeated
 * random straight cuts, then gives each shard a seeded spin, an outward velocity and a small
 * resting offset. A single seeded generator advances through both phases. The same seed and aspect
 * therefore always give the same shards, but adding or reordering any draw changes every later
 * value. impulse and height give the damped flight and gravity curve that the renderer uses at a
 * normalized time.
 */
package com.vellevo.library.vfx.client;

import java.util.ArrayList;
import java.util.List;

/** Builds a deterministic shard mesh and ballistic motion for the screen burst. */
final class ScreenBurstGeometry {
    static final int SHARD_COUNT = 57;
    static final double GRAVITY = 4.8;
    static final float AIR_RESISTANCE = 4.0F;

    record Point(double x, double y) {}
    record Shard(List<Point> polygon, Point center, double spinX, double spinY, double spinZ,
                 double velocityX, double velocityY, double velocityZ, double holdX, double holdY,
                 double holdRotation) {}

    static List<Shard> create(long actorSeed, double aspect) {
        Random random = new Random((int) (actorSeed ^ (actorSeed >>> 32)));
        List<List<Point>> cells = new ArrayList<>();
        cells.add(List.of(new Point(-aspect, -1), new Point(aspect, -1),
                new Point(aspect, 1), new Point(-aspect, 1)));
        // Each pass tries one cut, and a successful cut adds one cell, so the result holds at most
        // SHARD_COUNT + 1 shards, or fewer when cuts are rejected.
        for (int cut = 0; cut < SHARD_COUNT; cut++) {
            int target = 0; double best = 0;
            for (int i = 0; i < cells.size(); i++) {
                // The largest cell usually wins, but the random weight of 0.75 to 1.25 lets a
                // slightly smaller cell be cut instead, which varies the shard sizes.
                double score = area(cells.get(i)) * (0.75 + random.next() * 0.5);
                if (score > best) { best = score; target = i; }
            }
            List<Point> cell = cells.get(target);
            Point c = center(cell);
            double minX = Double.POSITIVE_INFINITY, maxX = Double.NEGATIVE_INFINITY;
            double minY = Double.POSITIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;
            for (Point p : cell) { minX = Math.min(minX, p.x); maxX = Math.max(maxX, p.x);
                minY = Math.min(minY, p.y); maxY = Math.max(maxY, p.y); }
            double width = maxX - minX, height = maxY - minY;
            // Cuts run roughly across the longer side: a wider cell gets a normal near the x axis,
            // which means a near-vertical line, jittered by up to about 0.83 radians either way.
            double base = width > height ? 0.0 : Math.PI / 2.0;
            double angle = base + (random.next() - 0.5) * 1.65;
            double nx = Math.cos(angle), ny = Math.sin(angle);
            // The line passes through the cell's vertex average, shifted by at most 15 percent of
            // the shorter side.
            double offset = nx * c.x + ny * c.y + (random.next() - 0.5) * Math.min(width, height) * 0.3;
            List<Point> positive = clip(cell, nx, ny, offset, 1);
            List<Point> negative = clip(cell, nx, ny, offset, -1);
            // Slivers are skipped: both halves need three points and more than 0.002 area, and the
            // negated comparison also rejects a NaN area.
            if (positive.size() < 3 || negative.size() < 3 || !(Math.min(area(positive), area(negative)) > 0.002)) continue;
            cells.set(target, positive);
            cells.add(target + 1, negative);
        }
        List<Shard> result = new ArrayList<>();
        for (List<Point> rawCell : cells) {
            Point center = center(rawCell);
            // Shards fly away from the screen centre with up to about 0.175 radians of direction
            // jitter and a speed between 2.6 and 3.4.
            double angle = Math.atan2(center.y, center.x) + (random.next() - 0.5) * 0.35;
            double speed = 2.6 + random.next() * 0.8;
            result.add(new Shard(List.copyOf(rawCell), center,
                    (random.next() - 0.5) * 5.0, (random.next() - 0.5) * 5.0, (random.next() - 0.5) * 1.8,
                    Math.cos(angle) * speed, Math.sin(angle) * speed, 0.35 + random.next() * 0.6,
                    (random.next() - 0.5) * 0.009, (random.next() - 0.5) * 0.009, (random.next() - 0.5) * 0.025));
        }
        return List.copyOf(result);
    }

    static double impulse(double normalizedTime) {
        // Integral of exponentially damped velocity: it is 0 at time 0, tends to 1/AIR_RESISTANCE
        // = 0.25, and is about 0.245 at time 1.
        return (1.0 - Math.exp(-AIR_RESISTANCE * normalizedTime)) / AIR_RESISTANCE;
    }

    static double height(Shard shard, double normalizedTime) {
        // Gravity is subtracted directly as 4.8 t², so a shard with velocityY 3 sits at about 3 ×
        // 0.245 − 4.8 ≈ −4.06 at time 1.
        return shard.velocityY * impulse(normalizedTime) - GRAVITY * normalizedTime * normalizedTime;
    }

    static double area(List<Point> polygon) {
        double total = 0;
        for (int i = 0; i < polygon.size(); i++) {
            Point a = polygon.get(i), b = polygon.get((i + 1) % polygon.size());
            total += a.x * b.y - b.x * a.y;
        }
        return Math.abs(total) * 0.5;
    }

    private static Point center(List<Point> polygon) {
        double x = 0, y = 0;
        for (Point p : polygon) { x += p.x; y += p.y; }
        return new Point(x / polygon.size(), y / polygon.size());
    }

    private static List<Point> clip(List<Point> polygon, double nx, double ny, double offset, int side) {
        List<Point> result = new ArrayList<>();
        for (int i = 0; i < polygon.size(); i++) {
            Point a = polygon.get(i), b = polygon.get((i + 1) % polygon.size());
            // Signed distance to the line, negated for side -1, so each call keeps one half-plane
            // and points exactly on the line go to both halves.
            double da = (a.x * nx + a.y * ny - offset) * side;
            double db = (b.x * nx + b.y * ny - offset) * side;
            if (da >= 0) result.add(a);
            if ((da >= 0) != (db >= 0)) {
                // da and db differ in sign here, so t lies in [0, 1] and the new point is where
                // edge a-b crosses the line.
                double t = da / (da - db);
                result.add(new Point(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t));
            }
        }
        return result;
    }

    private static final class Random {
        private int seed;
        Random(int seed) { this.seed = seed; }
        double next() {
            // The state moves by a fixed step on each call and the mixing relies on int
            // wraparound; dividing the unsigned 32-bit result by 2^32 gives a double in [0, 1).
            int t = seed += 0x6D2B79F5;
            t = (t ^ (t >>> 15)) * (t | 1);
            t ^= t + (t ^ (t >>> 7)) * (t | 61);
            return Integer.toUnsignedLong(t ^ (t >>> 14)) / 4_294_967_296.0;
        }
    }
}
