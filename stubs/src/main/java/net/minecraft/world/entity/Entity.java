// Stand-in for Minecraft's Entity (net.minecraft.world.entity), written for this project's calls.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.ForgeEventFactory;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID f_19820_ = UUID.randomUUID();
    protected final SynchedEntityData f_19804_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    private CompoundTag persistentData = new CompoundTag();
    private final Map<Capability<?>, Object> capabilities = new HashMap<>();

    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    private EntityDimensions dimensions;
    public double f_19854_, f_19855_, f_19856_;
    public double f_19790_, f_19791_, f_19792_;
    private float yRot, xRot;
    public float f_19859_, f_19860_;
    public int f_19797_;
    public int f_19802_;
    public boolean f_19794_;
    public boolean f_19864_;
    public float f_19789_;
    protected boolean f_19861_;
    private boolean noGravity;
    private int remainingFireTicks;
    private int ticksFrozen;
    private int airSupply = 300;
    private boolean invulnerable;
    private Pose pose = Pose.STANDING;
    private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.m_20680_();
        this.bb = dimensions.m_20393_(position);
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        ForgeEventFactory.gatherCapabilities(this);
    }

    // ---- identity ----

    public int m_19879_() { return id; }

    public void m_20234_(int id) { this.id = id; }

    public UUID m_20148_() { return f_19820_; }

    public void m_20084_(UUID uuid) { this.f_19820_ = uuid; }

    public String m_20149_() { return f_19820_.toString(); }

    public EntityType<?> m_6095_() { return type; }

    public Level m_9236_() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public SynchedEntityData m_20088_() { return f_19804_; }

    protected abstract void m_8097_();

    /**
     * A literal of the short id here; Minecraft gives a custom name if set, else the type's
     * translatable description.
     */
    public Component m_7755_() { return Component.literal(type.toShortString()); }

    public Component m_5446_() { return m_7755_(); }

    public String m_6302_() { return m_20149_(); }

    public CompoundTag getPersistentData() { return persistentData; }

    // ---- capabilities (Forge) ----

    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        Object value = capabilities.get(capability);
        return value == null ? LazyOptional.empty() : LazyOptional.of(() -> (T) value);
    }

    public <T> LazyOptional<T> getCapability(Capability<T> capability, net.minecraft.core.Direction side) {
        return getCapability(capability);
    }

    /** Attaches a capability instance (what Forge's AttachCapabilitiesEvent does for a provider). */
    public <T> void attachCapability(Capability<T> capability, T instance) {
        capabilities.put(capability, instance);
    }

    // ---- position and movement ----

    public Vec3 m_20182_() { return position; }

    public double m_20185_() { return position.f_82479_; }

    public double m_20186_() { return position.f_82480_; }

    public double m_20189_() { return position.f_82481_; }

    public double m_20188_() { return position.f_82480_ + m_20192_(); }

    public float m_20192_() { return dimensions.f_20378_ * 0.85F; }

    public Vec3 m_146892_() { return new Vec3(m_20185_(), m_20188_(), m_20189_()); }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(m_20185_()), (int) Math.floor(m_20186_()), (int) Math.floor(m_20189_()));
    }

    public void m_6034_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.bb = dimensions.m_20393_(position);
    }

    public void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    public void m_20343_(double x, double y, double z) { m_6034_(x, y, z); }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.f_19854_ = this.f_19790_ = x;
        this.f_19855_ = this.f_19791_ = y;
        this.f_19856_ = this.f_19792_ = z;
        m_146922_(yRot);
        m_146926_(xRot);
        this.f_19859_ = yRot;
        this.f_19860_ = xRot;
    }

    public void m_6021_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); }

    public float m_146908_() { return yRot; }

    /**
     * Stores any value, unlike Minecraft, which refuses non-finite rotations; the same goes for
     * the pitch setter below.
     */
    public void m_146922_(float yRot) { this.yRot = yRot; }

    public float m_146909_() { return xRot; }

    public void m_146926_(float xRot) { this.xRot = xRot; }

    /**
     * Returns the body yaw; Minecraft's base entity returns 0 here and LivingEntity overrides it.
     */
    public float m_6080_() { return yRot; }

    public Vec3 m_20154_() {
        double yaw = Math.toRadians(-yRot);
        double pitch = Math.toRadians(-xRot);
        double cos = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cos, Math.sin(pitch), Math.cos(yaw) * cos);
    }

    public Vec3 m_20184_() { return deltaMovement; }

    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }

    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }

    public void m_6478_(MoverType type, Vec3 motion) {
        // Moves by the full motion with no collision, ground check or fall handling, unlike
        // Minecraft's move.
        m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
    }

    public AABB m_20191_() { return bb; }

    public void m_20011_(AABB box) { this.bb = box; }

    /**
     * Inflated by 0.5 here; Minecraft's base entity culls with the plain bounding box.
     */
    public AABB m_6921_() { return bb.m_82400_(0.5D); }

    public boolean m_6783_(double distanceSqr) {
        // Minecraft uses the box size without a floor of 1 and also scales it by the entity view
        // scale.
        double size = Math.max(1.0D, (bb.f_82291_ - bb.f_82288_ + bb.f_82292_ - bb.f_82289_ + bb.f_82293_ - bb.f_82290_) / 3.0D) * 64.0D;
        return distanceSqr < size * size;
    }

    public EntityDimensions m_6972_(Pose pose) { return type.m_20680_(); }

    public float m_20205_() { return dimensions.f_20377_; }

    public float m_20206_() { return dimensions.f_20378_; }

    public Pose m_20089_() { return pose; }

    public void m_20124_(Pose pose) { this.pose = pose; }

    public double m_20238_(Vec3 pos) {
        double dx = m_20185_() - pos.f_82479_, dy = m_20186_() - pos.f_82480_, dz = m_20189_() - pos.f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20275_(double x, double y, double z) { return m_20238_(new Vec3(x, y, z)); }

    public double m_20280_(Entity other) { return m_20238_(other.m_20182_()); }

    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }

    public boolean m_20096_() { return f_19861_; }

    public void m_6853_(boolean onGround) { this.f_19861_ = onGround; }

    public boolean m_20068_() { return noGravity; }

    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }

    // ---- state ----

    public void m_20095_() { this.remainingFireTicks = 0; }

    public int m_20094_() { return remainingFireTicks; }

    /**
     * Minecraft lowers the ticks for living entities by fire protection before this comparison;
     * this stub does not.
     */
    public void m_20254_(int seconds) { this.remainingFireTicks = Math.max(remainingFireTicks, seconds * 20); }

    public void m_7311_(int ticks) { this.remainingFireTicks = ticks; }

    /**
     * Ignores fire immunity, which in Minecraft makes this false.
     */
    public boolean m_6060_() { return remainingFireTicks > 0; }

    public int m_146888_() { return ticksFrozen; }

    public void m_146917_(int ticks) { this.ticksFrozen = ticks; }

    public int m_20146_() { return airSupply; }

    public void m_20301_(int air) { this.airSupply = air; }

    public int m_6062_() { return 300; }

    public boolean m_20147_() { return invulnerable; }

    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }

    public boolean m_6673_(DamageSource source) {
        return m_213877_() || invulnerable && !source.m_269533_(LivingEntity.BYPASSES_INVULNERABILITY)
                && !source.isCreativePlayer();
    }

    public boolean m_6469_(DamageSource source, float amount) {
        // Minecraft's base entity returns false here even when the damage is not blocked.
        return !m_6673_(source);
    }

    public boolean m_6087_() { return false; }

    public boolean m_6097_() { return true; }

    public boolean m_6084_() { return !m_213877_(); }

    public boolean m_5833_() { return false; }

    public boolean m_20159_() { return false; }

    public void m_8127_() {
    }

    // ---- removal ----

    public boolean m_213877_() { return removalReason != null; }

    public RemovalReason m_146911_() { return removalReason; }

    public void m_142687_(RemovalReason reason) {
        if (this.removalReason == null) this.removalReason = reason;
    }

    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }

    public void m_6074_() { m_142687_(RemovalReason.KILLED); }

    public void revive() { this.removalReason = null; }

    // ---- ticking ----

    public void m_8119_() { m_6075_(); }

    public void m_6075_() {
        this.f_19854_ = this.f_19790_ = m_20185_();
        this.f_19855_ = this.f_19791_ = m_20186_();
        this.f_19856_ = this.f_19792_ = m_20189_();
        this.f_19859_ = yRot;
        this.f_19860_ = xRot;
        // Fire only counts down here; Minecraft also deals fire damage every 20 ticks outside lava
        // on the server.
        if (remainingFireTicks > 0) remainingFireTicks--;
        if (f_19802_ > 0) f_19802_--;
        this.f_19797_++;
    }

    // ---- saving ----

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    public CompoundTag m_20240_(CompoundTag tag) {
        // Writes a string UUID and separate position keys, not Minecraft's int-array UUID and Pos
        // list.
        tag.m_128359_("UUID", f_19820_.toString());
        tag.m_128347_("PosX", m_20185_());
        tag.m_128347_("PosY", m_20186_());
        tag.m_128347_("PosZ", m_20189_());
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        tag.m_128405_("Age", f_19797_);
        tag.m_128365_("ForgeData", persistentData);
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        if (tag.m_128441_("UUID")) this.f_19820_ = UUID.fromString(tag.m_128461_("UUID"));
        m_6034_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"));
        m_146922_(tag.m_128457_("Yaw"));
        m_146926_(tag.m_128457_("Pitch"));
        this.f_19797_ = tag.m_128451_("Age");
        if (tag.m_128441_("ForgeData")) this.persistentData = tag.getCompound("ForgeData");
        m_7378_(tag);
    }

    public Packet<ClientGamePacketListener> m_5654_() { return null; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + type.toShortString() + "'/" + id + ", " + position + "]";
    }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean m_146965_() { return destroy; }

        public boolean m_146966_() { return save; }
    }
}
