/*
 * Keeps client-side, per-entity lists of fading pose snapshots, and of trail tasks that drop one
 * snapshot per tick along a path between two points. startTrail queues a task. tick does nothing
 * while m_91104_ is true; otherwise it first advances every task, adding its next snapshot to
 * AFTERIMAGES, and then ages all snapshots and drops the expired ones. A trail snapshot is
 * therefore aged once in the same tick it is created. Both maps are keyed by entity id, an entry
 * is removed once its list empties, clear empties both, and renderers read a copy through
 * snapshotsFor.
 */
package com.vellevo.library.vfx.client.afterimage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * 第三人称残像：单张快照 + 时间轴尾迹。
 *
 * 两种生成方式：
 * 1) 单张快照 — 在指定位置生成一张残像，随时间淡出。
 * 2) 时间轴尾迹 — 在一段位移中每 tick 按步长生成一张残像快照（纯客户端光效，不影响真实实体）。
 */
public final class VelleVoAfterimageClient {
    /**
     * Pending trails per entity id; one entity can have several trails running at once, each
     * advancing independently.
     */
    private static final Map<Integer, List<TrailTask>> TRAILS = new HashMap<>();
    /**
     * Live snapshots per entity id, in spawn order; both trails and spawnAt append here.
     */
    private static final Map<Integer, List<Afterimage>> AFTERIMAGES = new HashMap<>();

    private VelleVoAfterimageClient() {
    }

    /**
     * Rejects a non-positive count, lifetime or alpha, and start and end points whose m_82557_ is
     * below 1.0E-4. Color keeps only its low 24 bits and alpha is capped at 1.
     */
    public static void startTrail(int entityId, Vec3 from, Vec3 to, float yaw, int count, int lifetimeTicks, int color, float alpha) {
        if (count <= 0 || lifetimeTicks <= 0 || alpha <= 0.0F || from.m_82557_(to) < 1.0E-4D) return;
        // The per-tick step is derived from the two points with a factor of 1/count, which is safe
        // because count is already positive; the task emits exactly count snapshots, and the first
        // one lands on from.
        TrailTask task = new TrailTask(entityId, from, to.m_82546_(from).m_82490_(1.0D / count), yaw, count, lifetimeTicks, color & 0xFFFFFF, Math.min(1.0F, alpha));
        TRAILS.computeIfAbsent(entityId, ignored -> new ArrayList<>()).add(task);
    }

    /**
     * Must be called once per client tick; while m_91104_ holds, neither trails nor ages advance,
     * so snapshots keep their current fade.
     */
    public static void tick() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.m_91104_()) return;
        tickTrails(minecraft.f_91073_);
        tickAfterimages();
    }

    public static void clear() {
        TRAILS.clear();
        AFTERIMAGES.clear();
    }

    /**
     * Returns a copy, so callers can iterate while tick mutates the live list; an unknown or empty
     * entry yields an immutable empty list.
     */
    public static List<Afterimage> snapshotsFor(Entity entity) {
        List<Afterimage> snapshots = AFTERIMAGES.get(entity.m_19879_());
        return snapshots == null || snapshots.isEmpty() ? List.of() : new ArrayList<>(snapshots);
    }

    /**
     * 在实体上一 tick 的位置生成单张残像快照，随时间淡出。
     */
    public static void spawnAt(Entity entity, int lifetimeTicks, int color, float alpha) {
        if (entity == null) return;
        spawnAt(entity, new Vec3(entity.f_19854_, entity.f_19855_, entity.f_19856_), lifetimeTicks, color, alpha);
    }

    /**
     * 在指定位置生成单张残像快照（朝向取自实体当前）。
     */
    public static void spawnAt(Entity entity, Vec3 position, int lifetimeTicks, int color, float alpha) {
        // Applies the same input guards as startTrail; a non-living entity reuses its yaw for both
        // body and head yaw.
        if (entity == null || position == null || lifetimeTicks <= 0 || alpha <= 0.0F) return;
        float yaw = entity.m_146908_();
        float bodyYaw = yaw;
        float headYaw = yaw;
        float xRot = entity.m_146909_();
        if (entity instanceof LivingEntity living) {
            bodyYaw = living.f_20883_;
            headYaw = living.f_20885_;
        }
        AFTERIMAGES.computeIfAbsent(entity.m_19879_(), ignored -> new ArrayList<>()).add(
                new Afterimage(position, yaw, bodyYaw, headYaw, xRot, lifetimeTicks, color & 0xFFFFFF, Math.min(1.0F, alpha)));
    }

    private static void tickTrails(ClientLevel level) {
        Iterator<Map.Entry<Integer, List<TrailTask>>> iterator = TRAILS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, List<TrailTask>> entry = iterator.next();
            List<TrailTask> tasks = entry.getValue();
            // removeIf both spawns and retires tasks: each task emits the snapshot at index
            // spawned, increments it, and is removed once spawned reaches count, so a count of 3
            // spawns at indices 0, 1 and 2 over three ticks.
            tasks.removeIf(task -> {
                spawnFromTask(level, task);
                task.spawned++;
                return task.spawned >= task.count;
            });
            // Removing empty lists keeps the map from holding ids of finished trails.
            if (tasks.isEmpty()) iterator.remove();
        }
    }

    private static void spawnFromTask(ClientLevel level, TrailTask task) {
        Vec3 position = task.from.m_82549_(task.step.m_82490_(task.spawned));
        float yaw = task.yaw;
        float bodyYaw = yaw;
        float headYaw = yaw;
        float xRot = 0.0F;
        // Orientation is read live from the entity on every tick, so the trail follows its current
        // facing; the yaw stored in the task is used only when the level is null or the id no
        // longer resolves, and xRot is then 0.
        if (level != null) {
            Entity entity = level.m_6815_(task.entityId);
            if (entity != null) {
                yaw = entity.m_146908_();
                xRot = entity.m_146909_();
                if (entity instanceof LivingEntity living) {
                    bodyYaw = living.f_20883_;
                    headYaw = living.f_20885_;
                } else {
                    bodyYaw = yaw;
                    headYaw = yaw;
                }
            }
        }
        AFTERIMAGES.computeIfAbsent(task.entityId, ignored -> new ArrayList<>()).add(
                new Afterimage(position, yaw, bodyYaw, headYaw, xRot, task.lifetimeTicks, task.color, task.alpha));
    }

    private static void tickAfterimages() {
        Iterator<Map.Entry<Integer, List<Afterimage>>> iterator = AFTERIMAGES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, List<Afterimage>> entry = iterator.next();
            List<Afterimage> snapshots = entry.getValue();
            // A snapshot with lifetime L is removed on the L-th call; with lifetime 2 it survives
            // the first tick at age 1 and goes on the second tick.
            snapshots.removeIf(Afterimage::tickAndExpired);
            if (snapshots.isEmpty()) iterator.remove();
        }
    }

    /**
     * Only spawned changes after construction; it counts the snapshots emitted so far and also
     * indexes the next position.
     */
    private static final class TrailTask {
        private final int entityId;
        private final Vec3 from;
        private final Vec3 step;
        private final float yaw;
        private final int count;
        private final int lifetimeTicks;
        private final int color;
        private final float alpha;
        private int spawned;

        private TrailTask(int entityId, Vec3 from, Vec3 step, float yaw, int count, int lifetimeTicks, int color, float alpha) {
            this.entityId = entityId;
            this.from = from;
            this.step = step;
            this.yaw = yaw;
            this.count = count;
            this.lifetimeTicks = lifetimeTicks;
            this.color = color;
            this.alpha = alpha;
        }
    }

    /**
     * A fixed pose of one entity; only age changes, and color is packed as 0xRRGGBB with no alpha
     * byte.
     */
    public static final class Afterimage {
        private final Vec3 position;
        private final float yaw;
        private final float bodyYaw;
        private final float headYaw;
        private final float xRot;
        private final int lifetimeTicks;
        private final int color;
        private final float baseAlpha;
        private int age;

        private Afterimage(Vec3 position, float yaw, float bodyYaw, float headYaw, float xRot, int lifetimeTicks, int color, float baseAlpha) {
            this.position = position;
            this.yaw = yaw;
            this.bodyYaw = bodyYaw;
            this.headYaw = headYaw;
            this.xRot = xRot;
            this.lifetimeTicks = lifetimeTicks;
            this.color = color;
            this.baseAlpha = baseAlpha;
        }

        private boolean tickAndExpired() {
            age++;
            return age >= lifetimeTicks;
        }

        public Vec3 position() {
            return position;
        }

        public float yaw() {
            return yaw;
        }

        public float bodyYaw() {
            return bodyYaw;
        }

        public float headYaw() {
            return headYaw;
        }

        public float xRot() {
            return xRot;
        }

        /**
         * Each channel is unpacked into the 0..1 range, so 0xFF8000 gives red 1.0, green about
         * 0.502 and blue 0.
         */
        public float red() {
            return ((color >> 16) & 0xFF) / 255.0F;
        }

        public float green() {
            return ((color >> 8) & 0xFF) / 255.0F;
        }

        public float blue() {
            return (color & 0xFF) / 255.0F;
        }

        public float alpha(float partialTick) {
            // Fades linearly from baseAlpha to 0, smoothed between ticks by partialTick; with
            // lifetime 4, age 1 and partialTick 0.5, progress is 0.375 and the result is 0.625 of
            // baseAlpha. The cap at 1 keeps the result from going negative.
            float progress = Math.min(1.0F, (age + partialTick) / lifetimeTicks);
            return baseAlpha * (1.0F - progress);
        }
    }
}
