/*
 * A purely visual falling meteor. Server code spawns it above an impact point and gives it a
 * constant velocity aimed at that point, and it moves with no collision or gravity until its
 * synced duration runs out. spawnFire and spawnVoid choose the entity type, and spawn places the
 * entity and calls configure, which stores the impact point and derives the velocity. Each tick
 * then moves the entity, draws a particle trail on the client and, on the server, removes the
 * entity once its age reaches the duration. The impact point and duration also go into save data
 * and are read back from it.
 */
package com.vellevo.library.vfx.entity;

import com.vellevo.library.registry.VelleVoLibraryEntityRegistry;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class VisualMeteorEntity extends Entity {
    /**
     * Lifetime in ticks, kept in synced entity data so the client copy can read it through
     * getDuration; the default is 1.
     */
    private static final EntityDataAccessor<Integer> DURATION =
            SynchedEntityData.m_135353_(VisualMeteorEntity.class, EntityDataSerializers.f_135028_);

    private double impactX;
    private double impactY;
    private double impactZ;

    public VisualMeteorEntity(EntityType<? extends VisualMeteorEntity> type, Level level) {
        super(type, level);
        // With no physics and no gravity, the move call in the tick follows the set velocity
        // exactly.
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public static void spawnFire(Level level, Vec3 impact, int durationTicks, double fallSpeed) {
        spawn(VelleVoLibraryEntityRegistry.FIRE_METEOR.get(), level, impact, durationTicks, fallSpeed);
    }

    public static void spawnVoid(Level level, Vec3 impact, int durationTicks, double fallSpeed) {
        spawn(VelleVoLibraryEntityRegistry.VOID_METEOR.get(), level, impact, durationTicks, fallSpeed);
    }

    private static void spawn(
            EntityType<VisualMeteorEntity> type,
            Level level,
            Vec3 impact,
            int durationTicks,
            double fallSpeed) {
        // Only the server spawns; on the client this call does nothing.
        if (level.m_5776_()) {
            return;
        }

        int clampedDuration = Math.max(1, durationTicks);
        double speed = Math.max(0.1, fallSpeed);
        // The start height is duration times speed above the impact, so the meteor covers that
        // drop at the given speed: 20 ticks at 0.5 starts 10 blocks up. Durations below 1 become
        // 1, and speeds below 0.1 become 0.1.
        Vec3 spawn = impact.m_82520_(0.0, clampedDuration * speed, 0.0);
        VisualMeteorEntity meteor = new VisualMeteorEntity(type, level);
        // The position must be set before configure, because configure derives the velocity from
        // the current position.
        meteor.m_146884_(spawn);
        meteor.configure(impact, clampedDuration);
        level.m_7967_(meteor);
    }

    public void configure(Vec3 impact, int durationTicks) {
        int clampedDuration = Math.max(1, durationTicks);
        this.impactX = impact.f_82479_;
        this.impactY = impact.f_82480_;
        this.impactZ = impact.f_82481_;
        this.f_19804_.m_135381_(DURATION, clampedDuration);
        // The velocity is the offset to the impact divided by the duration, so the meteor arrives
        // after that many ticks: an offset of (0, -10, 0) over 20 ticks gives 0.5 down per tick.
        this.m_20256_(impact.m_82546_(this.m_20182_()).m_82490_(1.0 / clampedDuration));
    }

    public boolean isVoidMeteor() {
        return this.m_6095_() == VelleVoLibraryEntityRegistry.VOID_METEOR.get();
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DURATION, 1);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Set again after the superclass tick so that each move stays free of collision and
        // gravity.
        this.f_19794_ = true;
        this.m_20242_(true);
        this.m_6478_(MoverType.SELF, this.m_20184_());

        // The client side only draws the trail and returns; removing the entity is left to the
        // server.
        if (this.m_9236_().m_5776_()) {
            spawnClientTrail();
            return;
        }

        // The age counts ticks since creation, so with a duration of 20 the meteor is removed
        // right after its 20th move, which brings it to the impact point.
        if (this.f_19797_ >= this.getDuration()) {
            this.m_146870_();
        }
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    /**
     * The argument is a squared distance, so comparing it with 128 squared (16384) keeps the
     * meteor rendered within 128 blocks.
     */
    @Override
    public boolean m_6783_(double distance) {
        double range = 128.0D;
        return distance < range * range;
    }

    @Override
    public AABB m_6921_() {
        // The culling box runs vertically from the current height to the impact height, 1 block
        // past each end, and 1.5 blocks to each side, so it covers the rest of the fall path.
        double minY = Math.min(this.m_20186_(), this.impactY) - 1.0;
        double maxY = Math.max(this.m_20186_(), this.impactY) + 1.0;
        return new AABB(this.m_20185_() - 1.5, minY, this.m_20189_() - 1.5, this.m_20185_() + 1.5, maxY, this.m_20189_() + 1.5);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.impactX = tag.m_128459_("ImpactX");
        this.impactY = tag.m_128459_("ImpactY");
        this.impactZ = tag.m_128459_("ImpactZ");
        // A missing or zero Duration reads as 0 and is raised to 1, the same lower limit configure
        // applies.
        this.f_19804_.m_135381_(DURATION, Math.max(1, tag.m_128451_("Duration")));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128347_("ImpactX", this.impactX);
        tag.m_128347_("ImpactY", this.impactY);
        tag.m_128347_("ImpactZ", this.impactZ);
        tag.m_128405_("Duration", this.getDuration());
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    public int getDuration() {
        return this.f_19804_.m_135370_(DURATION);
    }

    private void spawnClientTrail() {
        // Trail particles drift against the motion at a fifth of its speed; a fall of 0.5 down per
        // tick gives an upward drift of 0.1.
        Vec3 trailMotion = this.m_20184_().m_82490_(-0.2);
        double spread = this.isVoidMeteor() ? 0.22 : 0.18;
        // Three particles per tick, each offset on every axis by up to half the spread; the first
        // one also adds a second particle type at a slower drift.
        for (int i = 0; i < 3; i++) {
            double x = this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * spread;
            double y = this.m_20186_() + (this.f_19796_.m_188500_() - 0.5) * spread;
            double z = this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * spread;
            if (this.isVoidMeteor()) {
                this.m_9236_().m_7106_(ParticleTypes.f_123799_, x, y, z, trailMotion.f_82479_, trailMotion.f_82480_, trailMotion.f_82481_);
                if (i == 0) {
                    this.m_9236_().m_7106_(ParticleTypes.f_123760_, x, y, z, trailMotion.f_82479_ * 0.3, trailMotion.f_82480_ * 0.3, trailMotion.f_82481_ * 0.3);
                }
            } else {
                this.m_9236_().m_7106_(ParticleTypes.f_123744_, x, y, z, trailMotion.f_82479_, trailMotion.f_82480_, trailMotion.f_82481_);
                if (i == 0) {
                    this.m_9236_().m_7106_(ParticleTypes.f_123762_, x, y, z, trailMotion.f_82479_ * 0.4, trailMotion.f_82480_ * 0.4, trailMotion.f_82481_ * 0.4);
                }
            }
        }
    }
}
