/*
 * Spawns a short-lived ground marker on the server that shows several sectors around one centre
 * point. All sectors share a radius, an arc angle and a colour, and each points at its own yaw.
 * The static spawn method checks its input, and the private constructor clamps the shared values
 * into synced entity data and cleans the yaw array. The entity is added only if at least one yaw
 * is left. Yaws are not synced data: they reach clients in the extra spawn payload and disk as a
 * float list, and each of these paths caps, filters and wraps them in the same way.
 */
package com.vellevo.library.vfx.entity;

import com.vellevo.library.registry.VelleVoLibraryEntityRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.NetworkHooks;

public final class GroundSectorBatchWarningEntity extends Entity implements IEntityAdditionalSpawnData {
    /**
     * Upper bound on kept yaws. sanitizeYaws, readYaws and readSpawnData each enforce it, so the
     * count written to the spawn payload is never above 256.
     */
    public static final int MAX_SECTORS = 256;

    private static final double MIN_RENDER_DISTANCE = 128.0D;
    private static final double MIN_CULLING_RADIUS = 128.0D;

    /**
     * Duration in ticks, radius, arc angle in degrees and RGB colour are synced entity data, so
     * clients see the values set on the server. The yaw list is held in a plain field instead.
     */
    private static final EntityDataAccessor<Integer> DURATION =
            SynchedEntityData.m_135353_(GroundSectorBatchWarningEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> RADIUS =
            SynchedEntityData.m_135353_(GroundSectorBatchWarningEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> ANGLE =
            SynchedEntityData.m_135353_(GroundSectorBatchWarningEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> COLOR =
            SynchedEntityData.m_135353_(GroundSectorBatchWarningEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Always an immutable list of finite, wrapped yaws. It starts empty, so an entity built from
     * its type has nothing until data is loaded or received.
     */
    private List<Float> sectorYaws = List.of();

    public GroundSectorBatchWarningEntity(EntityType<? extends GroundSectorBatchWarningEntity> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    private GroundSectorBatchWarningEntity(
            Level level,
            Vec3 center,
            int durationTicks,
            float radius,
            float angleDegrees,
            int colorRgb,
            float[] sectorYaws
    ) {
        this(VelleVoLibraryEntityRegistry.GROUND_SECTOR_BATCH_WARNING.get(), level);
        // Duration is at least 1 tick, radius at least 0.1, and angle stays between 0.1 and 360,
        // so 720 becomes 360. The mask drops the alpha byte, so 0xffff1f12 becomes 0xff1f12.
        this.f_19804_.m_135381_(DURATION, Math.max(1, durationTicks));
        this.f_19804_.m_135381_(RADIUS, Math.max(0.1F, radius));
        this.f_19804_.m_135381_(ANGLE, Math.max(0.1F, Math.min(360.0F, angleDegrees)));
        this.f_19804_.m_135381_(COLOR, colorRgb & 0x00ffffff);
        this.sectorYaws = sanitizeYaws(sectorYaws);
        this.m_146884_(center);
    }

    public static GroundSectorBatchWarningEntity spawn(
            Level level,
            Vec3 center,
            int durationTicks,
            float radius,
            float angleDegrees,
            int colorRgb,
            float... sectorYaws
    ) {
        // Returns null without spawning on a client-side level, on a null argument, or on a
        // non-positive duration, radius or angle. The yaws are checked only after they are
        // cleaned.
        if (level == null || center == null || level.m_5776_()
                || durationTicks <= 0 || radius <= 0.0F || angleDegrees <= 0.0F) {
            return null;
        }
        GroundSectorBatchWarningEntity warning = new GroundSectorBatchWarningEntity(
                level,
                center,
                durationTicks,
                radius,
                angleDegrees,
                colorRgb,
                sectorYaws
        );
        // Cleaning can leave no yaws, for example when the array is empty or every value is NaN.
        // Such an entity is never added.
        if (warning.sectorYaws.isEmpty()) {
            return null;
        }
        return level.m_7967_(warning) ? warning : null;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DURATION, 1);
        this.f_19804_.m_135372_(RADIUS, 1.0F);
        this.f_19804_.m_135372_(ANGLE, 1.0F);
        this.f_19804_.m_135372_(COLOR, 0xff1f12);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.f_19794_ = true;
        this.m_20242_(true);
        this.m_20256_(Vec3.f_82478_);
        // The age counts up from 0, so a duration of 40 removes the entity once its age reaches
        // 40.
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
        // The argument is compared with a squared range. Radius 20 gives a range of 160 and a
        // limit of 25600; any radius up to 16 uses the 128 floor.
        double range = Math.max(MIN_RENDER_DISTANCE, this.getRadius() * 8.0D);
        return distance < range * range;
    }

    @Override
    public AABB m_6921_() {
        // The box is at least 128 blocks each way horizontally, or radius plus 2 if that is
        // larger, so radius 200 gives 202. Vertically it always spans 1 below to 3 above.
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
        // Missing keys read as zero and are clamped like in the constructor, so an empty tag gives
        // duration 1, radius 0.1 and angle 0.1.
        this.f_19804_.m_135381_(DURATION, Math.max(1, tag.m_128451_("Duration")));
        this.f_19804_.m_135381_(RADIUS, Math.max(0.1F, tag.m_128457_("Radius")));
        this.f_19804_.m_135381_(ANGLE, Math.max(0.1F, Math.min(360.0F, tag.m_128457_("Angle"))));
        this.f_19804_.m_135381_(COLOR, tag.m_128451_("Color") & 0x00ffffff);
        // 5 is the NBT type id of float tags
        this.sectorYaws = readYaws(tag.m_128437_("SectorYaws", 5));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Duration", this.getDuration());
        tag.m_128350_("Radius", this.getRadius());
        tag.m_128350_("Angle", this.getAngle());
        tag.m_128405_("Color", this.getColor());
        ListTag yaws = new ListTag();
        for (float yaw : this.sectorYaws) {
            yaws.add(FloatTag.m_128566_(yaw));
        }
        tag.m_128365_("SectorYaws", yaws);
    }

    @Override
    public void writeSpawnData(FriendlyByteBuf buffer) {
        // Writes a var-int count and then one float per yaw. readSpawnData must read them back in
        // this order.
        buffer.m_130130_(this.sectorYaws.size());
        for (float yaw : this.sectorYaws) {
            buffer.writeFloat(yaw);
        }
    }

    @Override
    public void readSpawnData(FriendlyByteBuf buffer) {
        // A negative count is treated as zero.
        int encodedCount = Math.max(0, buffer.m_130242_());
        int retainedCount = Math.min(MAX_SECTORS, encodedCount);
        List<Float> yaws = new ArrayList<>(retainedCount);
        // Every encoded float is read, even past the cap, so the buffer stays aligned with what
        // the writer sent. Only finite values among the first 256 are kept.
        for (int index = 0; index < encodedCount; index++) {
            float yaw = buffer.readFloat();
            if (index < retainedCount && Float.isFinite(yaw)) {
                yaws.add(Mth.m_14177_(yaw));
            }
        }
        this.sectorYaws = List.copyOf(yaws);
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

    public int getColor() {
        return this.f_19804_.m_135370_(COLOR);
    }

    public List<Float> getSectorYaws() {
        return this.sectorYaws;
    }

    /**
     * Truncates to the first MAX_SECTORS entries before dropping non-finite ones. So 300 entries
     * with one NaN among the first 256 keep 255. Each kept yaw is wrapped, so 370 becomes 10.
     */
    private static List<Float> sanitizeYaws(float[] yaws) {
        if (yaws == null || yaws.length == 0) {
            return List.of();
        }
        int retainedCount = Math.min(MAX_SECTORS, yaws.length);
        List<Float> retainedYaws = new ArrayList<>(retainedCount);
        for (int index = 0; index < retainedCount; index++) {
            float yaw = yaws[index];
            if (Float.isFinite(yaw)) {
                retainedYaws.add(Mth.m_14177_(yaw));
            }
        }
        return List.copyOf(retainedYaws);
    }

    /**
     * Applies the same cap, filter and wrapping as sanitizeYaws to a saved float list.
     */
    private static List<Float> readYaws(ListTag yaws) {
        int retainedCount = Math.min(MAX_SECTORS, yaws.size());
        List<Float> retainedYaws = new ArrayList<>(retainedCount);
        for (int index = 0; index < retainedCount; index++) {
            float yaw = yaws.m_128775_(index);
            if (Float.isFinite(yaw)) {
                retainedYaws.add(Mth.m_14177_(yaw));
            }
        }
        return List.copyOf(retainedYaws);
    }
}
