/*
 * Spawns a short-lived ring effect on the server at a position. It has a starting radius, a
 * lifetime in ticks and a direction, all kept in synced entity data so clients see them. spawn
 * keeps the default upward direction, while spawnDirected normalizes the one it is given. Both do
 * nothing on a client-side level. Each tick keeps the no-physics flag set and gravity off, and
 * removes the entity once its age reaches the duration.
 */
package com.vellevo.library.vfx.entity;

import com.vellevo.library.registry.VelleVoLibraryEntityRegistry;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class SlamShockwaveRingEntity extends Entity {
    private static final EntityDataAccessor<Float> RADIUS = SynchedEntityData.m_135353_(SlamShockwaveRingEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DURATION = SynchedEntityData.m_135353_(SlamShockwaveRingEntity.class, EntityDataSerializers.f_135028_);
    /**
     * The direction is stored as three synced floats, one per axis; getDir and setDir convert to
     * and from Vec3.
     */
    private static final EntityDataAccessor<Float> DIR_X = SynchedEntityData.m_135353_(SlamShockwaveRingEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Y = SynchedEntityData.m_135353_(SlamShockwaveRingEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Z = SynchedEntityData.m_135353_(SlamShockwaveRingEntity.class, EntityDataSerializers.f_135029_);

    public SlamShockwaveRingEntity(EntityType<? extends SlamShockwaveRingEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * Clamps radius to at least 0.1 and duration to at least 1, and points straight up. It does
     * not add the entity to the level; the spawn methods do.
     */
    public SlamShockwaveRingEntity(Level level, Vec3 position, int durationTicks, float startRadius) {
        this(VelleVoLibraryEntityRegistry.SLAM_SHOCKWAVE_RING.get(), level);
        this.f_19804_.m_135381_(RADIUS, Math.max(0.1f, startRadius));
        this.f_19804_.m_135381_(DURATION, Math.max(1, durationTicks));
        this.setDir(new Vec3(0.0, 1.0, 0.0));
        this.m_146884_(position);
    }

    public static void spawn(Level level, Vec3 position, int durationTicks, float startRadius) {
        if (level.m_5776_()) return;
        level.m_7967_(new SlamShockwaveRingEntity(level, position, durationTicks, startRadius));
    }

    public static void spawnDirected(Level level, Vec3 position, Vec3 dir, int durationTicks, float startRadius) {
        if (level.m_5776_()) return;
        SlamShockwaveRingEntity ring = new SlamShockwaveRingEntity(level, position, durationTicks, startRadius);
        // A direction with squared length below 1e-6, such as the zero vector, falls back to up.
        // Any other is normalized, so (0, 0, 3) becomes (0, 0, 1).
        ring.setDir(dir.m_82556_() < 1e-6 ? new Vec3(0.0, 1.0, 0.0) : dir.m_82541_());
        level.m_7967_(ring);
    }

    @Override
    protected void m_8097_() {
        // Defaults before the constructor or loaded data set real values: the minimum radius, one
        // tick, and an upward direction.
        this.f_19804_.m_135372_(RADIUS, 0.1f);
        this.f_19804_.m_135372_(DURATION, 1);
        this.f_19804_.m_135372_(DIR_X, 0.0f);
        this.f_19804_.m_135372_(DIR_Y, 1.0f);
        this.f_19804_.m_135372_(DIR_Z, 0.0f);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.f_19794_ = true;
        this.m_20242_(true);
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

    @Override
    public AABB m_6921_() {
        // A cube around the position with half-size max(6, radius·√2) + 0.5. Radius 10 gives about
        // 14.64; radius 2 gives 6.5.
        double half = Math.max(6.0, this.getRadius() * Math.sqrt(2.0)) + 0.5;
        return new AABB(this.m_20182_(), this.m_20182_()).m_82400_(half);
    }

    @Override
    public boolean m_6783_(double distance) {
        double radius = getRadius();
        // The argument is compared with a squared limit with a floor of 64. Radius 8 or less uses
        // 64, and radius 12 gives 96.
        double maxDistance = Math.max(64.0D, radius * 8.0D);
        return distance < maxDistance * maxDistance;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Restores the values under the keys the save method writes.
        this.f_19804_.m_135381_(RADIUS, tag.m_128457_("Radius"));
        this.f_19804_.m_135381_(DURATION, tag.m_128451_("Duration"));
        this.f_19804_.m_135381_(DIR_X, tag.m_128457_("DirX"));
        this.f_19804_.m_135381_(DIR_Y, tag.m_128457_("DirY"));
        this.f_19804_.m_135381_(DIR_Z, tag.m_128457_("DirZ"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Radius", this.getRadius());
        tag.m_128405_("Duration", this.getDuration());
        tag.m_128350_("DirX", this.f_19804_.m_135370_(DIR_X));
        tag.m_128350_("DirY", this.f_19804_.m_135370_(DIR_Y));
        tag.m_128350_("DirZ", this.f_19804_.m_135370_(DIR_Z));
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    public float getRadius() {
        return this.f_19804_.m_135370_(RADIUS);
    }

    public int getDuration() {
        return this.f_19804_.m_135370_(DURATION);
    }

    /**
     * Builds a new Vec3 from the three synced floats on each call.
     */
    public Vec3 getDir() {
        return new Vec3(this.f_19804_.m_135370_(DIR_X), this.f_19804_.m_135370_(DIR_Y), this.f_19804_.m_135370_(DIR_Z));
    }

    /**
     * Stores the components as floats as given, without normalizing. spawnDirected normalizes
     * before calling it.
     */
    public void setDir(Vec3 dir) {
        this.f_19804_.m_135381_(DIR_X, (float) dir.f_82479_);
        this.f_19804_.m_135381_(DIR_Y, (float) dir.f_82480_);
        this.f_19804_.m_135381_(DIR_Z, (float) dir.f_82481_);
    }
}
