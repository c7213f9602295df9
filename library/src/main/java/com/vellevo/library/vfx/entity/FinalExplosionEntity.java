/*
 * A short-lived effect entity that keeps its look and timing (color, alpha, size, lifetime, sphere
 * flag, playback speed and ring color) in synced entity data, so values set where it is created
 * are the ones read elsewhere. The static spawn method builds it through the positional
 * constructor, which places it and calls configure, then adds it to the level. Each tick pins it
 * in place and removes it once its age reaches the lifetime. The saved tag uses the same keys in
 * both directions, and getters clamp again so readers see the same ranges the setters enforce.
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

public class FinalExplosionEntity extends Entity {
    /**
     * Packed as 0xRRGGBB, then split into 0 to 1 float channels by red, green and blue.
     */
    public static final int DEFAULT_COLOR = 0x9DEBFF;
    public static final float DEFAULT_ALPHA = 0.76F;
    public static final int DEFAULT_LIFETIME_TICKS = 50;
    /**
     * Scaled by getSize to give getSphereSize, so a size of 1 gives 60 and a size of 0.5 gives 30.
     */
    public static final float DEFAULT_SPHERE_SIZE = 60.0F;

    private static final EntityDataAccessor<Float> RED = SynchedEntityData.m_135353_(FinalExplosionEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> GREEN = SynchedEntityData.m_135353_(FinalExplosionEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> BLUE = SynchedEntityData.m_135353_(FinalExplosionEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> ALPHA = SynchedEntityData.m_135353_(FinalExplosionEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SIZE = SynchedEntityData.m_135353_(FinalExplosionEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> LIFETIME = SynchedEntityData.m_135353_(FinalExplosionEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> WITH_SPHERE = SynchedEntityData.m_135353_(FinalExplosionEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> PLAYBACK_SPEED = SynchedEntityData.m_135353_(FinalExplosionEntity.class, EntityDataSerializers.f_135029_);
    /**
     * A value of -1 means no custom ring color, and getRingColor then builds one from the main RGB
     * channels.
     */
    private static final EntityDataAccessor<Integer> RING_COLOR = SynchedEntityData.m_135353_(FinalExplosionEntity.class, EntityDataSerializers.f_135028_);

    public FinalExplosionEntity(EntityType<? extends FinalExplosionEntity> type, Level level) {
        super(type, level);
        // These two flags are set again on every tick, so they hold even if changed after
        // construction.
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public FinalExplosionEntity(Level level, Vec3 pos, int color, float alpha, float size, boolean withSphere, int lifetimeTicks) {
        this(VelleVoLibraryEntityRegistry.FINAL_EXPLOSION.get(), level);
        this.m_146884_(pos);
        configure(color, alpha, size, withSphere, lifetimeTicks);
    }

    public static void spawn(Level level, Vec3 pos, int color, float alpha, float size, boolean withSphere, int lifetimeTicks) {
        // Returns without adding anything when m_5776_ is true, so the entity is only added on the
        // side where it is false.
        if (level.m_5776_()) {
            return;
        }
        level.m_7967_(new FinalExplosionEntity(level, pos, color, alpha, size, withSphere, lifetimeTicks));
    }

    /**
     * Size is floored at 0.05, lifetime at 1 tick and alpha clamped to 0 to 1; playback speed and
     * ring color keep their current values.
     */
    public void configure(int color, float alpha, float size, boolean withSphere, int lifetimeTicks) {
        setColor(color, alpha);
        this.f_19804_.m_135381_(SIZE, Math.max(0.05F, size));
        this.f_19804_.m_135381_(WITH_SPHERE, withSphere);
        this.f_19804_.m_135381_(LIFETIME, Math.max(1, lifetimeTicks));
    }

    @Override
    protected void m_8097_() {
        // Every accessor gets a default here, which is what a new entity holds before configure or
        // a saved tag sets it.
        this.f_19804_.m_135372_(RED, red(DEFAULT_COLOR));
        this.f_19804_.m_135372_(GREEN, green(DEFAULT_COLOR));
        this.f_19804_.m_135372_(BLUE, blue(DEFAULT_COLOR));
        this.f_19804_.m_135372_(ALPHA, DEFAULT_ALPHA);
        this.f_19804_.m_135372_(SIZE, 1.0F);
        this.f_19804_.m_135372_(LIFETIME, DEFAULT_LIFETIME_TICKS);
        this.f_19804_.m_135372_(WITH_SPHERE, false);
        this.f_19804_.m_135372_(PLAYBACK_SPEED, 1.0F);
        this.f_19804_.m_135372_(RING_COLOR, -1);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.f_19794_ = true;
        this.m_20242_(true);
        // Velocity is zeroed each tick so the effect stays where it was placed.
        this.m_20256_(Vec3.f_82478_);
        // Age is compared with >=, so a lifetime of 50 removes the entity on the tick its age
        // reaches 50; removal only runs when the level flag f_46443_ is false.
        if (!this.m_9236_().f_46443_ && this.f_19797_ >= getLifetimeTicks()) {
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
        // The argument is compared with the square of the limit, so it acts as a squared distance;
        // size 1 gives max(128, 156) = 156, a threshold of 24336, while size 0.5 gives 30 + 96 =
        // 126 and falls back to 128.
        double renderDistance = Math.max(128.0D, getSphereSize() + 96.0D);
        return distance < renderDistance * renderDistance;
    }

    @Override
    public AABB m_6921_() {
        // At size 1 the half-width is max(64, 60 + 32) = 92; at the minimum size 0.05 it is 3 +
        // 1.6 = 4.6, so the 64 floor applies.
        double radius = Math.max(64.0D, getSphereSize() + 32.0D * getSize());
        return new AABB(
                this.m_20185_() - radius,
                this.m_20186_() - radius,
                this.m_20189_() - radius,
                this.m_20185_() + radius,
                this.m_20186_() + radius,
                this.m_20189_() + radius
        );
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Each key falls back to the same default as m_8097_ when absent, and size and lifetime
        // keep their configure floors.
        this.f_19804_.m_135381_(RED, tag.m_128441_("Red") ? tag.m_128457_("Red") : red(DEFAULT_COLOR));
        this.f_19804_.m_135381_(GREEN, tag.m_128441_("Green") ? tag.m_128457_("Green") : green(DEFAULT_COLOR));
        this.f_19804_.m_135381_(BLUE, tag.m_128441_("Blue") ? tag.m_128457_("Blue") : blue(DEFAULT_COLOR));
        this.f_19804_.m_135381_(ALPHA, tag.m_128441_("Alpha") ? tag.m_128457_("Alpha") : DEFAULT_ALPHA);
        this.f_19804_.m_135381_(SIZE, Math.max(0.05F, tag.m_128441_("Size") ? tag.m_128457_("Size") : 1.0F));
        this.f_19804_.m_135381_(LIFETIME, Math.max(1, tag.m_128441_("Lifetime") ? tag.m_128451_("Lifetime") : DEFAULT_LIFETIME_TICKS));
        // Read with no presence check, unlike the other keys.
        this.f_19804_.m_135381_(WITH_SPHERE, tag.m_128471_("WithSphere"));
        setPlaybackSpeed(tag.m_128441_("PlaybackSpeed") ? tag.m_128457_("PlaybackSpeed") : 1.0F);
        this.f_19804_.m_135381_(RING_COLOR, tag.m_128441_("RingColor") ? tag.m_128451_("RingColor") : -1);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Ring color is written raw, so -1 survives a save and reload as "no custom ring color".
        tag.m_128350_("Red", getRed());
        tag.m_128350_("Green", getGreen());
        tag.m_128350_("Blue", getBlue());
        tag.m_128350_("Alpha", getAlpha());
        tag.m_128350_("Size", getSize());
        tag.m_128405_("Lifetime", getLifetimeTicks());
        tag.m_128379_("WithSphere", hasSphere());
        tag.m_128350_("PlaybackSpeed", getPlaybackSpeed());
        tag.m_128405_("RingColor", this.f_19804_.m_135370_(RING_COLOR));
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses the Forge spawn packet rather than a plain vanilla one.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    public float getRed() { return this.f_19804_.m_135370_(RED); }
    public float getGreen() { return this.f_19804_.m_135370_(GREEN); }
    public float getBlue() { return this.f_19804_.m_135370_(BLUE); }
    public float getAlpha() { return this.f_19804_.m_135370_(ALPHA); }
    public float getSize() { return Math.max(0.05F, this.f_19804_.m_135370_(SIZE)); }
    public int getLifetimeTicks() { return Math.max(1, this.f_19804_.m_135370_(LIFETIME)); }
    public boolean hasSphere() { return this.f_19804_.m_135370_(WITH_SPHERE); }
    public float getSphereSize() { return DEFAULT_SPHERE_SIZE * getSize(); }
    public float getPlaybackSpeed() { return this.f_19804_.m_135370_(PLAYBACK_SPEED); }
    /**
     * Masking to 24 bits keeps the stored value non-negative, so after any call hasCustomRingColor
     * returns true and this setter cannot restore -1.
     */
    public void setRingColor(int color) { this.f_19804_.m_135381_(RING_COLOR, color & 0xFFFFFF); }
    public boolean hasCustomRingColor() { return this.f_19804_.m_135370_(RING_COLOR) >= 0; }
    public int getRingColor() {
        int color = this.f_19804_.m_135370_(RING_COLOR);
        // With the default color, red 157/255 rounds back to 157 (0x9D), and likewise for the
        // other channels, rebuilding 0x9DEBFF.
        return color < 0 ? (Math.round(getRed() * 255.0F) << 16) | (Math.round(getGreen() * 255.0F) << 8) | Math.round(getBlue() * 255.0F) : color;
    }

    public void setPlaybackSpeed(float speed) {
        // Floored at 0.01 so animation age keeps advancing.
        this.f_19804_.m_135381_(PLAYBACK_SPEED, Math.max(0.01F, speed));
    }

    public float getAnimationAge(float partialTick) {
        // Example: age 10, partial tick 0.5 and speed 2 give (10 + 0.5) * 2 = 21.
        return (this.f_19797_ + partialTick) * getPlaybackSpeed();
    }

    private void setColor(int color, float alpha) {
        this.f_19804_.m_135381_(RED, red(color));
        this.f_19804_.m_135381_(GREEN, green(color));
        this.f_19804_.m_135381_(BLUE, blue(color));
        this.f_19804_.m_135381_(ALPHA, clamp01(alpha));
    }

    /**
     * Shifts and masks one 8-bit channel, so 0x9DEBFF gives 0x9D / 255 for red.
     */
    private static float red(int color) { return ((color >> 16) & 0xFF) / 255.0F; }
    private static float green(int color) { return ((color >> 8) & 0xFF) / 255.0F; }
    private static float blue(int color) { return (color & 0xFF) / 255.0F; }
    private static float clamp01(float value) { return Math.max(0.0F, Math.min(1.0F, value)); }
}
