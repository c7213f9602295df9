/*
 * Defines a non-colliding marker entity for a rectangle on the ground. Its half width, half
 * length, color, duration, flags, tracked ids and tracking offsets all live in SynchedEntityData,
 * and every getter reads them from there. A fixed instance keeps the center and yaw it was built
 * with. A tracking instance stores the id of an entity to follow and, optionally, an aim entity.
 * While level.m_5776_() is false, m_8119_ recomputes its yaw and forward-offset center and drops
 * that center onto the first floor below. getTrackedRenderPosition and getTrackedRenderYaw derive
 * the same placement from partial-tick positions; the instance removes itself at duration plus
 * FADE_OUT_TICKS.
 */
package com.vellevo.library.vfx.entity;

import com.vellevo.library.registry.VelleVoLibraryEntityRegistry;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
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
import net.minecraftforge.network.NetworkHooks;

public class GroundRectangleWarningEntity extends Entity {
    /**
     * Extra count after the duration before m_146870_ is called. updateTrackedPosition stops once
     * f_19797_ exceeds the duration, so during these last steps a tracking rectangle holds its
     * last center and yaw.
     */
    public static final int FADE_OUT_TICKS = 10;
    /**
     * Floor for the render range tested in m_6783_, so small rectangles still pass the check out
     * to this many blocks.
     */
    private static final double MIN_RENDER_DISTANCE = 128.0D;
    /**
     * Floor for the half-size of the square box returned by m_6921_.
     */
    private static final double MIN_CULLING_RADIUS = 128.0D;

    /**
     * Half sizes are stored rather than full sizes. The main constructor clamps each to at least
     * 0.05, so a width of 0.06 stores 0.05 and a width of 4 stores 2.
     */
    private static final EntityDataAccessor<Float> HALF_WIDTH =
            SynchedEntityData.m_135353_(GroundRectangleWarningEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> HALF_LENGTH =
            SynchedEntityData.m_135353_(GroundRectangleWarningEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> COLOR =
            SynchedEntityData.m_135353_(GroundRectangleWarningEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DURATION =
            SynchedEntityData.m_135353_(GroundRectangleWarningEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> CENTERED =
            SynchedEntityData.m_135353_(GroundRectangleWarningEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> SHOW_WALLS =
            SynchedEntityData.m_135353_(GroundRectangleWarningEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> EXPAND_WIDTH_ONLY =
            SynchedEntityData.m_135353_(GroundRectangleWarningEntity.class, EntityDataSerializers.f_135035_);
    /**
     * 0 marks an untracked rectangle: the fixed constructors never set it, and
     * updateTrackedPosition returns for any id at or below 0.
     */
    private static final EntityDataAccessor<Integer> TRACKED_ENTITY_ID =
            SynchedEntityData.m_135353_(GroundRectangleWarningEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Distance pushed ahead of the tracked entity along the current yaw. It is stored clamped to
     * at least 0 and also widens the box in m_6921_.
     */
    private static final EntityDataAccessor<Float> TRACKING_FORWARD_OFFSET =
            SynchedEntityData.m_135353_(GroundRectangleWarningEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Set to 0 when no aim entity is given; the yaw then follows the tracked entity's own yaw.
     */
    private static final EntityDataAccessor<Integer> TRACKED_AIM_ENTITY_ID =
            SynchedEntityData.m_135353_(GroundRectangleWarningEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Added after the aimed yaw, both when the entity is placed and when render yaw is derived.
     */
    private static final EntityDataAccessor<Float> TRACKING_YAW_OFFSET =
            SynchedEntityData.m_135353_(GroundRectangleWarningEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Both settings made here are set again on every m_8119_ call, so they still hold if anything
     * changes them later.
     */
    public GroundRectangleWarningEntity(EntityType<? extends GroundRectangleWarningEntity> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * Defaults showWalls to true and expandWidthOnly to false through the overload chain below.
     */
    public GroundRectangleWarningEntity(Level level, Vec3 center, int durationTicks, int color,
                                        float width, float length, float yaw, boolean centeredWidth) {
        this(level, center, durationTicks, color, width, length, yaw, centeredWidth, true);
    }

    public GroundRectangleWarningEntity(Level level, Vec3 center, int durationTicks, int color,
                                        float width, float length, float yaw, boolean centeredWidth, boolean showWalls) {
        this(level, center, durationTicks, color, width, length, yaw, centeredWidth, showWalls, false);
    }

    /**
     * The main fixed constructor. A durationTicks of 0 or below becomes 1, so removal waits at
     * least 1 + FADE_OUT_TICKS. f_19859_ is set to the same yaw so the previous and current yaws
     * start equal.
     */
    public GroundRectangleWarningEntity(Level level, Vec3 center, int durationTicks, int color,
                                        float width, float length, float yaw, boolean centeredWidth, boolean showWalls,
                                        boolean expandWidthOnly) {
        this(VelleVoLibraryEntityRegistry.GROUND_RECTANGLE_WARNING.get(), level);
        this.f_19804_.m_135381_(HALF_WIDTH, Math.max(0.05F, width * 0.5F));
        this.f_19804_.m_135381_(HALF_LENGTH, Math.max(0.05F, length * 0.5F));
        this.f_19804_.m_135381_(COLOR, color);
        this.f_19804_.m_135381_(DURATION, Math.max(1, durationTicks));
        this.f_19804_.m_135381_(CENTERED, centeredWidth);
        this.f_19804_.m_135381_(SHOW_WALLS, showWalls);
        this.f_19804_.m_135381_(EXPAND_WIDTH_ONLY, expandWidthOnly);
        this.m_146922_(yaw);
        this.f_19859_ = yaw;
        this.m_146884_(center);
    }

    /**
     * A tracking rectangle with no aim entity and no extra yaw offset: it faces along the tracked
     * entity's yaw.
     */
    public GroundRectangleWarningEntity(Level level, Entity trackedEntity, int durationTicks, int color,
                                        float width, float length, float forwardOffset, boolean centeredWidth) {
        this(level, trackedEntity, durationTicks, color, width, length, forwardOffset, centeredWidth, true);
    }

    public GroundRectangleWarningEntity(Level level, Entity trackedEntity, int durationTicks, int color,
                                        float width, float length, float forwardOffset, boolean centeredWidth,
                                        boolean showWalls) {
        this(level, trackedEntity, null, durationTicks, color, width, length, forwardOffset, 0.0F, centeredWidth, showWalls);
    }

    public GroundRectangleWarningEntity(Level level, Entity trackedEntity, @Nullable Entity aimEntity,
                                        int durationTicks, int color, float width, float length,
                                        float forwardOffset, float yawOffset, boolean centeredWidth, boolean showWalls) {
        this(level, trackedEntity, aimEntity, durationTicks, color, width, length, forwardOffset, yawOffset,
                centeredWidth, showWalls, false);
    }

    /**
     * The yaw handed to the fixed constructor is the aimed yaw plus yawOffset, unwrapped at this
     * point. The ids and offsets are stored only after the synced values exist. The final
     * updateTrackedPosition call then moves the center forward and onto the ground below.
     */
    public GroundRectangleWarningEntity(Level level, Entity trackedEntity, @Nullable Entity aimEntity,
                                        int durationTicks, int color, float width, float length,
                                        float forwardOffset, float yawOffset, boolean centeredWidth, boolean showWalls,
                                        boolean expandWidthOnly) {
        // Starts 0.06 above the tracked entity's feet, the same lift that groundCenterBelow and
        // getTrackedRenderPosition add.
        this(level, trackedEntity.m_20182_().m_82520_(0.0D, 0.06D, 0.0D), durationTicks, color, width, length,
                aimedYaw(trackedEntity, aimEntity) + yawOffset, centeredWidth, showWalls, expandWidthOnly);
        this.f_19804_.m_135381_(TRACKED_ENTITY_ID, trackedEntity.m_19879_());
        // A negative forwardOffset is stored as 0, so the rectangle never starts behind the
        // tracked entity.
        this.f_19804_.m_135381_(TRACKING_FORWARD_OFFSET, Math.max(0.0F, forwardOffset));
        this.f_19804_.m_135381_(TRACKED_AIM_ENTITY_ID, aimEntity == null ? 0 : aimEntity.m_19879_());
        this.f_19804_.m_135381_(TRACKING_YAW_OFFSET, yawOffset);
        this.updateTrackedPosition();
    }

    /**
     * Convenience overload: walls shown, width not limited to expanding alone.
     */
    public static GroundRectangleWarningEntity spawn(Level level, Vec3 center, int durationTicks, int color,
                                                     float width, float length, float yaw, boolean centeredWidth) {
        return spawn(level, center, durationTicks, color, width, length, yaw, centeredWidth, true);
    }

    public static GroundRectangleWarningEntity spawn(Level level, Vec3 center, int durationTicks, int color,
                                                     float width, float length, float yaw, boolean centeredWidth,
                                                     boolean showWalls) {
        return spawn(level, center, durationTicks, color, width, length, yaw, centeredWidth, showWalls, false);
    }

    /**
     * Returns null instead of an entity when level.m_5776_() is true, so callers of any spawn
     * helper must handle null. Otherwise the new instance is passed to level.m_7967_ and returned.
     */
    public static GroundRectangleWarningEntity spawn(Level level, Vec3 center, int durationTicks, int color,
                                                     float width, float length, float yaw, boolean centeredWidth,
                                                     boolean showWalls, boolean expandWidthOnly) {
        if (level.m_5776_()) return null;

        GroundRectangleWarningEntity telegraph = new GroundRectangleWarningEntity(
                level, center, durationTicks, color, width, length, yaw, centeredWidth, showWalls, expandWidthOnly);
        level.m_7967_(telegraph);
        return telegraph;
    }

    public static GroundRectangleWarningEntity spawnTrackingGround(Level level, Entity trackedEntity,
                                                                   int durationTicks, int color, float width,
                                                                   float length, float forwardOffset,
                                                                   boolean centeredWidth) {
        return spawnTrackingGround(level, trackedEntity, durationTicks, color, width, length, forwardOffset,
                centeredWidth, true);
    }

    /**
     * Same null rule as spawn; the rectangle follows trackedEntity with no aim entity and no yaw
     * offset.
     */
    public static GroundRectangleWarningEntity spawnTrackingGround(Level level, Entity trackedEntity,
                                                                   int durationTicks, int color, float width,
                                                                   float length, float forwardOffset,
                                                                   boolean centeredWidth, boolean showWalls) {
        if (level.m_5776_()) return null;

        GroundRectangleWarningEntity telegraph = new GroundRectangleWarningEntity(
                level, trackedEntity, durationTicks, color, width, length, forwardOffset, centeredWidth, showWalls);
        level.m_7967_(telegraph);
        return telegraph;
    }

    public static GroundRectangleWarningEntity spawnTrackingGroundAimed(Level level, Entity trackedEntity,
                                                                        @Nullable Entity aimEntity,
                                                                        int durationTicks, int color, float width,
                                                                        float length, float forwardOffset,
                                                                        float yawOffset, boolean centeredWidth,
                                                                        boolean showWalls) {
        return spawnTrackingGroundAimed(level, trackedEntity, aimEntity, durationTicks, color, width, length,
                forwardOffset, yawOffset, centeredWidth, showWalls, false);
    }

    /**
     * Same null rule as spawn. aimEntity may be null, which gives the same placement as
     * spawnTrackingGround with yawOffset still applied.
     */
    public static GroundRectangleWarningEntity spawnTrackingGroundAimed(Level level, Entity trackedEntity,
                                                                        @Nullable Entity aimEntity,
                                                                        int durationTicks, int color, float width,
                                                                        float length, float forwardOffset,
                                                                        float yawOffset, boolean centeredWidth,
                                                                        boolean showWalls, boolean expandWidthOnly) {
        if (level.m_5776_()) return null;

        GroundRectangleWarningEntity telegraph = new GroundRectangleWarningEntity(
                level, trackedEntity, aimEntity, durationTicks, color, width, length, forwardOffset, yawOffset,
                centeredWidth, showWalls, expandWidthOnly);
        level.m_7967_(telegraph);
        return telegraph;
    }

    /**
     * Registers every accessor with its starting value. Until the main constructor or m_7378_
     * overwrites them, an instance describes a 1 by 1 rectangle with a duration of 1, walls shown
     * and no tracked ids.
     */
    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(HALF_WIDTH, 0.5F);
        this.f_19804_.m_135372_(HALF_LENGTH, 0.5F);
        this.f_19804_.m_135372_(COLOR, 0xFF1F12);
        this.f_19804_.m_135372_(DURATION, 1);
        this.f_19804_.m_135372_(CENTERED, false);
        this.f_19804_.m_135372_(SHOW_WALLS, true);
        this.f_19804_.m_135372_(EXPAND_WIDTH_ONLY, false);
        this.f_19804_.m_135372_(TRACKED_ENTITY_ID, 0);
        this.f_19804_.m_135372_(TRACKING_FORWARD_OFFSET, 0.0F);
        this.f_19804_.m_135372_(TRACKED_AIM_ENTITY_ID, 0);
        this.f_19804_.m_135372_(TRACKING_YAW_OFFSET, 0.0F);
    }

    /**
     * Tracking moves the entity only while m_5776_() is false on its level. Removal is checked
     * every call: with a duration of 40, m_146870_ runs once f_19797_ reaches 50.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        this.f_19794_ = true;
        this.m_20242_(true);
        if (!this.m_9236_().m_5776_()) {
            this.updateTrackedPosition();
        }
        if (this.f_19797_ >= this.getDuration() + FADE_OUT_TICKS) {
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
     * The argument is compared against a squared range. The range is eight times the larger half
     * size, but never below MIN_RENDER_DISTANCE. A half length of 10 gives 80, raised to 128, so
     * the threshold is 16384; a half length of 20 gives 160 and a threshold of 25600.
     */
    @Override
    public boolean m_6783_(double distance) {
        double renderDistance = Math.max(MIN_RENDER_DISTANCE,
                Math.max(this.getHalfLength(), this.getHalfWidth()) * 8.0D);
        return distance < renderDistance * renderDistance;
    }

    /**
     * Builds a square box around the position, one block below and three above, ignoring yaw. A
     * non-centered rectangle reaches a full length ahead, so its forward extent is twice the half
     * length. For example, half length 70 and offset 0 give 140 + 2 = 142, which beats the 128
     * floor; smaller shapes stay at 128.
     */
    @Override
    public AABB m_6921_() {
        double forwardLength = this.isCentered() ? this.getHalfLength() : this.getHalfLength() * 2.0D;
        double trackingOffset = this.getTrackingForwardOffset();
        double radius = Math.max(MIN_CULLING_RADIUS,
                Math.max(this.getHalfWidth(), forwardLength + trackingOffset) + 2.0D);
        return new AABB(this.m_20185_() - radius, this.m_20186_() - 1.0D, this.m_20189_() - radius,
                this.m_20185_() + radius, this.m_20186_() + 3.0D, this.m_20189_() + radius);
    }

    /**
     * Keys match those written by m_7380_. ShowWalls counts as true and ExpandWidthOnly as false
     * when their key is absent.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        this.f_19804_.m_135381_(HALF_WIDTH, tag.m_128457_("HalfWidth"));
        this.f_19804_.m_135381_(HALF_LENGTH, tag.m_128457_("HalfLength"));
        this.f_19804_.m_135381_(COLOR, tag.m_128451_("Color"));
        this.f_19804_.m_135381_(DURATION, tag.m_128451_("Duration"));
        this.f_19804_.m_135381_(CENTERED, tag.m_128471_("Centered"));
        this.f_19804_.m_135381_(SHOW_WALLS, !tag.m_128441_("ShowWalls") || tag.m_128471_("ShowWalls"));
        this.f_19804_.m_135381_(EXPAND_WIDTH_ONLY,
                tag.m_128441_("ExpandWidthOnly") && tag.m_128471_("ExpandWidthOnly"));
        // entity ids are handed out anew whenever an entity is loaded: a reloaded telegraph stays where it was saved
        this.f_19804_.m_135381_(TRACKED_ENTITY_ID, 0);
        // The offsets are restored even though tracking is off. TrackingForwardOffset still widens
        // the box in m_6921_.
        this.f_19804_.m_135381_(TRACKING_FORWARD_OFFSET, tag.m_128457_("TrackingForwardOffset"));
        this.f_19804_.m_135381_(TRACKED_AIM_ENTITY_ID, 0);
        this.f_19804_.m_135381_(TRACKING_YAW_OFFSET, tag.m_128457_("TrackingYawOffset"));
        // f_19859_ is matched to the restored yaw, so getTrackedRenderYaw's untracked path has no
        // spread to blend.
        this.m_146922_(tag.m_128457_("Yaw"));
        this.f_19859_ = this.m_146908_();
    }

    /**
     * Each key here must match what m_7378_ reads. The two id keys are written but m_7378_
     * replaces them with 0.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("HalfWidth", this.getHalfWidth());
        tag.m_128350_("HalfLength", this.getHalfLength());
        tag.m_128405_("Color", this.getColor());
        tag.m_128405_("Duration", this.getDuration());
        tag.m_128379_("Centered", this.isCentered());
        tag.m_128379_("ShowWalls", this.showWalls());
        tag.m_128379_("ExpandWidthOnly", this.expandWidthOnly());
        tag.m_128405_("TrackedEntityId", this.getTrackedEntityId());
        tag.m_128350_("TrackingForwardOffset", this.getTrackingForwardOffset());
        tag.m_128405_("TrackedAimEntityId", this.getTrackedAimEntityId());
        tag.m_128350_("TrackingYawOffset", this.getTrackingYawOffset());
        tag.m_128350_("Yaw", this.m_146908_());
    }

    /**
     * Uses the Forge spawning packet helper instead of the vanilla packet for this entity type.
     */
    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * The getters all read the current SynchedEntityData value, so they reflect the last set call
     * on this side.
     */
    public float getHalfWidth() {
        return this.f_19804_.m_135370_(HALF_WIDTH);
    }

    public float getHalfLength() {
        return this.f_19804_.m_135370_(HALF_LENGTH);
    }

    public int getColor() {
        return this.f_19804_.m_135370_(COLOR);
    }

    public int getDuration() {
        return this.f_19804_.m_135370_(DURATION);
    }

    public boolean isCentered() {
        return this.f_19804_.m_135370_(CENTERED);
    }

    public boolean showWalls() {
        return this.f_19804_.m_135370_(SHOW_WALLS);
    }

    public boolean expandWidthOnly() {
        return this.f_19804_.m_135370_(EXPAND_WIDTH_ONLY);
    }

    public int getTrackedEntityId() {
        return this.f_19804_.m_135370_(TRACKED_ENTITY_ID);
    }

    public float getTrackingForwardOffset() {
        return this.f_19804_.m_135370_(TRACKING_FORWARD_OFFSET);
    }

    public int getTrackedAimEntityId() {
        return this.f_19804_.m_135370_(TRACKED_AIM_ENTITY_ID);
    }

    public float getTrackingYawOffset() {
        return this.f_19804_.m_135370_(TRACKING_YAW_OFFSET);
    }

    /**
     * Returns null when the tracked entity cannot be found or m_6084_() is false. Otherwise it
     * takes the tracked entity's partial-tick position, moves it forward by the tracking offset
     * along getTrackedRenderYaw and lifts it 0.06. Unlike updateTrackedPosition, it does not
     * search for ground, so the height follows the tracked entity.
     */
    @Nullable
    public Vec3 getTrackedRenderPosition(float partialTick) {
        Entity trackedEntity = this.m_9236_().m_6815_(this.getTrackedEntityId());
        if (trackedEntity == null || !trackedEntity.m_6084_()) return null;

        float yaw = this.getTrackedRenderYaw(partialTick);
        Vec3 entityPosition = interpolatedPosition(trackedEntity, partialTick);
        return entityPosition
                .m_82549_(horizontalForward(yaw).m_82490_(this.getTrackingForwardOffset()))
                .m_82520_(0.0D, 0.06D, 0.0D);
    }

    /**
     * With no live tracked entity, the stored yaw is used as is, because it already includes the
     * yaw offset. Otherwise the base yaw is the tracked entity's own yaw, or the direction from
     * its position to a live aim entity's position, both taken at partialTick. The offset is then
     * added and the sum passed through Mth.m_14177_.
     */
    public float getTrackedRenderYaw(float partialTick) {
        Entity trackedEntity = this.m_9236_().m_6815_(this.getTrackedEntityId());
        if (trackedEntity == null || !trackedEntity.m_6084_()) {
            return Mth.m_14189_(partialTick, this.f_19859_, this.m_146908_());
        }

        Entity aimEntity = this.m_9236_().m_6815_(this.getTrackedAimEntityId());
        float baseYaw = aimEntity == null || !aimEntity.m_6084_()
                ? Mth.m_14189_(partialTick, trackedEntity.f_19859_, trackedEntity.m_146908_())
                : aimedYaw(interpolatedPosition(trackedEntity, partialTick),
                interpolatedPosition(aimEntity, partialTick), trackedEntity.m_146908_());
        return Mth.m_14177_(baseYaw + this.getTrackingYawOffset());
    }

    /**
     * Returns early for untracked rectangles, once the duration has passed, or when the tracked
     * entity is gone or m_6084_() is false. In those cases the last center and yaw stay.
     */
    private void updateTrackedPosition() {
        int trackedEntityId = this.getTrackedEntityId();
        if (trackedEntityId <= 0 || this.f_19797_ > this.getDuration()) return;

        Entity trackedEntity = this.m_9236_().m_6815_(trackedEntityId);
        if (trackedEntity == null || !trackedEntity.m_6084_()) return;

        // The aim id may be 0 or stale; aimedYaw then falls back to the tracked entity's yaw.
        Entity aimEntity = this.m_9236_().m_6815_(this.getTrackedAimEntityId());
        float yaw = Mth.m_14177_(aimedYaw(trackedEntity, aimEntity) + this.getTrackingYawOffset());
        Vec3 center = trackedEntity.m_20182_().m_82549_(horizontalForward(yaw).m_82490_(this.getTrackingForwardOffset()));
        Vec3 groundCenter = groundCenterBelow(trackedEntity, center.f_82479_, center.f_82481_);
        // The current position and yaw are copied into the previous-value fields before the move.
        // interpolatedPosition reads those fields, so after this step they span exactly this
        // update's motion.
        this.f_19790_ = this.m_20185_();
        this.f_19791_ = this.m_20186_();
        this.f_19792_ = this.m_20189_();
        this.f_19859_ = this.m_146908_();
        this.m_146922_(yaw);
        this.m_146884_(groundCenter);
    }

    // Scans downward from the tracked entity's height for the first solid top face with a free block above it.
    private Vec3 groundCenterBelow(Entity trackedEntity, double x, double z) {
        int blockX = Mth.m_14107_(x);
        int blockZ = Mth.m_14107_(z);
        // The scan starts at the tracked entity's block height, capped one below m_151558_(). A
        // flying tracked entity therefore gets its rectangle on the floor beneath it.
        int startY = Math.min(this.m_9236_().m_151558_() - 1, Mth.m_14107_(trackedEntity.m_20186_()));
        // Starting one above m_141937_() keeps the block under the candidate, pos.m_7495_(),
        // inside that bound.
        int minY = this.m_9236_().m_141937_() + 1;

        for (int y = startY; y >= minY; y--) {
            BlockPos pos = new BlockPos(blockX, y, blockZ);
            // Example: an entity at y 64.5 over a floor block at 63 starts at y 64. The block at
            // 63 gives a sturdy top face and the block at 64 fails m_280555_(), so the center
            // lands at y 64.06.
            if (this.m_9236_().m_8055_(pos.m_7495_())
                    .m_60783_(this.m_9236_(), pos.m_7495_(), Direction.UP)
                    && !this.m_9236_().m_8055_(pos).m_280555_()) {
                return new Vec3(x, y + 0.06D, z);
            }
        }

        // When no floor is found down to minY, the rectangle sits at the tracked entity's own
        // height plus the usual 0.06 lift.
        return new Vec3(x, trackedEntity.m_20186_() + 0.06D, z);
    }

    /**
     * Drops the vertical part and normalizes the rest. If the horizontal length squared is at or
     * below 1.0E-6, it returns +z so the forward offset never scales a zero vector.
     */
    private static Vec3 horizontalForward(float yaw) {
        Vec3 forward = Vec3.m_82498_(0.0F, yaw);
        forward = new Vec3(forward.f_82479_, 0.0D, forward.f_82481_);
        return forward.m_82556_() > 1.0E-6D ? forward.m_82541_() : new Vec3(0.0D, 0.0D, 1.0D);
    }

    /**
     * Uses the origin's own yaw when the target is null or m_6084_() is false; otherwise it aims
     * from origin to target.
     */
    private static float aimedYaw(Entity originEntity, @Nullable Entity targetEntity) {
        if (targetEntity == null || !targetEntity.m_6084_()) {
            return originEntity.m_146908_();
        }
        return aimedYaw(originEntity.m_20182_(), targetEntity.m_20182_(), originEntity.m_146908_());
    }

    /**
     * Vertical difference is ignored. A target 3 blocks along +z gives atan2(0, 3) = 0 degrees,
     * and a target 1 block along -x gives atan2(1, 0) = 90 degrees. Targets closer than 0.001
     * horizontally return fallbackYaw, since the direction there is undefined.
     */
    private static float aimedYaw(Vec3 origin, Vec3 target, float fallbackYaw) {
        double dx = target.f_82479_ - origin.f_82479_;
        double dz = target.f_82481_ - origin.f_82481_;
        if (dx * dx + dz * dz <= 1.0E-6D) return fallbackYaw;
        return (float) Math.toDegrees(Math.atan2(-dx, dz));
    }

    /**
     * Each axis goes from the f_19790_ to f_19792_ value toward the current coordinate by
     * partialTick through Mth.m_14139_. This matches the fields updateTrackedPosition sets before
     * each move.
     */
    private static Vec3 interpolatedPosition(Entity entity, float partialTick) {
        return new Vec3(
                Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_()),
                Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_()),
                Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_()));
    }
}
