/*
 * Spawns a single ground marker on the server: one sector with a radius, an arc angle, a yaw and
 * an RGB colour, placed around a centre and gone after a set number of ticks. The static spawn
 * method rejects bad input, and the private constructor clamps the values into synced entity data.
 * The save and load methods store and restore the same five values under fixed keys. Each tick
 * keeps the entity still and removes it once its age reaches the duration.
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

public final class GroundSectorWarningEntity extends Entity {
    public static final float TESSELLATION_DEGREES = 2.0F;

    private static final double MIN_RENDER_DISTANCE = 128.0D;
    private static final double MIN_CULLING_RADIUS = 128.0D;

    private static final EntityDataAccessor<Integer> DURATION =
            SynchedEntityData.m_135353_(GroundSectorWarningEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> RADIUS =
            SynchedEntityData.m_135353_(GroundSectorWarningEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> ANGLE =
            SynchedEntityData.m_135353_(GroundSectorWarningEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Unlike the other values, the yaw is never clamped or wrapped: 370 stays 370 and is saved
     * that way.
     */
    private static final EntityDataAccessor<Float> YAW =
            SynchedEntityData.m_135353_(GroundSectorWarningEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> COLOR =
            SynchedEntityData.m_135353_(GroundSectorWarningEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Used when the entity is made from its type, for example when it is loaded. It sets the
     * no-physics flag and turns off gravity; the tick sets both again.
     */
    public GroundSectorWarningEntity(EntityType<? extends GroundSectorWarningEntity> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    private GroundSectorWarningEntity(
            Level level,
            Vec3 center,
            int durationTicks,
            float radius,
            float angleDegrees,
            float yawDegrees,
            int colorRgb
    ) {
        this(VelleVoLibraryEntityRegistry.GROUND_SECTOR_WARNING.get(), level);
        // Duration is at least 1, radius at least 0.1, and angle stays between 0.1 and 360, so
        // 0.05 becomes 0.1. The colour mask removes any alpha byte.
        this.f_19804_.m_135381_(DURATION, Math.max(1, durationTicks));
        this.f_19804_.m_135381_(RADIUS, Math.max(0.1F, radius));
        this.f_19804_.m_135381_(ANGLE, Math.max(0.1F, Math.min(360.0F, angleDegrees)));
        this.f_19804_.m_135381_(YAW, yawDegrees);
        this.f_19804_.m_135381_(COLOR, colorRgb & 0x00ffffff);
        this.m_146884_(center);
    }

    public static GroundSectorWarningEntity spawn(
            Level level,
            Vec3 center,
            int durationTicks,
            float radius,
            float angleDegrees,
            float yawDegrees,
            int colorRgb
    ) {
        // Client-side levels, null arguments and non-positive duration, radius or angle all return
        // null without creating an entity.
        if (level == null || center == null || level.m_5776_()
                || durationTicks <= 0 || radius <= 0.0F || angleDegrees <= 0.0F) {
            return null;
        }
        GroundSectorWarningEntity warning = new GroundSectorWarningEntity(
                level,
                center,
                durationTicks,
                radius,
                angleDegrees,
                yawDegrees,
                colorRgb
        );
        // The entity is returned only if the level accepted it.
        return level.m_7967_(warning) ? warning : null;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DURATION, 1);
        this.f_19804_.m_135372_(RADIUS, 1.0F);
        this.f_19804_.m_135372_(ANGLE, 1.0F);
        this.f_19804_.m_135372_(YAW, 0.0F);
        this.f_19804_.m_135372_(COLOR, 0xff1f12);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.f_19794_ = true;
        this.m_20242_(true);
        // Zeroing motion each tick, along with the flags, keeps the marker fixed at its centre.
        this.m_20256_(Vec3.f_82478_);
        // The age starts at 0, so duration 1 removes the entity on its first tick, once the age
        // reaches 1.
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
    public boolean m_6783_(double distance) {
        // The argument is compared with a squared range. Radius 40 gives 320, while a radius up to
        // 16 keeps the 128 floor.
        double range = Math.max(MIN_RENDER_DISTANCE, this.getRadius() * 8.0D);
        return distance < range * range;
    }

    @Override
    public AABB m_6921_() {
        // The horizontal half-width is max(128, radius + 2). The vertical span is always 1 below
        // to 3 above the centre.
        double range = Math.max(MIN_CULLING_RADIUS, this.getRadius() + 2.0D);
        return new AABB(
                this.m_20185_() - range,
                this.m_20186_() - 1.0D,
                this.m_20189_() - range,
                this.m_20185_() + range,
                this.m_20186_() + 3.0D,
                this.m_20189_() + range
        );
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Missing keys read as zero; after clamping, that gives duration 1, radius 0.1, angle 0.1,
        // yaw 0 and colour black.
        this.f_19804_.m_135381_(DURATION, Math.max(1, tag.m_128451_("Duration")));
        this.f_19804_.m_135381_(RADIUS, Math.max(0.1F, tag.m_128457_("Radius")));
        this.f_19804_.m_135381_(ANGLE, Math.max(0.1F, Math.min(360.0F, tag.m_128457_("Angle"))));
        this.f_19804_.m_135381_(YAW, tag.m_128457_("Yaw"));
        this.f_19804_.m_135381_(COLOR, tag.m_128451_("Color") & 0x00ffffff);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Duration", this.getDuration());
        tag.m_128350_("Radius", this.getRadius());
        tag.m_128350_("Angle", this.getAngle());
        tag.m_128350_("Yaw", this.getWarningYaw());
        tag.m_128405_("Color", this.getColor());
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    public int getDuration() {
        return this.f_19804_.m_135370_(DURATION);
    }

    public float getRadius() {
        return this.f_19804_.m_135370_(RADIUS);
    }

    public float getAngle() {
        return this.f_19804_.m_135370_(ANGLE);
    }

    public float getWarningYaw() {
        return this.f_19804_.m_135370_(YAW);
    }

    public int getColor() {
        return this.f_19804_.m_135370_(COLOR);
    }
}
