// Stand-in for Minecraft's LivingEntity (net.minecraft.world.entity), written for this project's calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobEffectEvent;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> f_20961_ =
            SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135029_);

    static final TagKey<DamageType> BYPASSES_ARMOR = damageTag("bypasses_armor");
    static final TagKey<DamageType> BYPASSES_EFFECTS = damageTag("bypasses_effects");
    static final TagKey<DamageType> BYPASSES_INVULNERABILITY = damageTag("bypasses_invulnerability");
    static final TagKey<DamageType> BYPASSES_COOLDOWN = damageTag("bypasses_cooldown");

    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    protected Brain<?> f_20939_ = new Brain<>();
    private ItemStack mainHand = ItemStack.f_41583_;
    private ItemStack offHand = ItemStack.f_41583_;
    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    public int f_20916_;
    public int f_20917_;
    public int f_20919_;
    protected boolean f_20890_;
    protected float f_20898_;
    private float absorptionAmount;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    protected Player f_20888_;
    protected int f_20889_;
    private Entity lastHurtMob;
    private DamageSource lastDamageSource;
    private long lastDamageStamp;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(EntityType.attributesOf(type).m_22265_());
        this.m_21153_(this.m_21233_());
    }

    static TagKey<DamageType> damageTag(String name) {
        return TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("minecraft", name));
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(f_20961_, 1.0F);
    }

    // ---- health ----

    public float m_21223_() { return this.f_19804_.m_135370_(f_20961_); }

    public void m_21153_(float health) {
        this.f_19804_.m_135381_(f_20961_, Math.max(0.0F, Math.min(health, m_21233_())));
    }

    public void m_5634_(float amount) {
        float health = m_21223_();
        // Posts no heal event, unlike Forge's LivingEntity, where LivingHealEvent may change or
        // cancel the amount first.
        if (health > 0.0F) m_21153_(health + amount);
    }

    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }

    public boolean m_21224_() { return m_21223_() <= 0.0F; }

    @Override
    public boolean m_6084_() { return !m_213877_() && m_21223_() > 0.0F; }

    public float m_6103_() { return absorptionAmount; }

    public void m_7911_(float amount) { this.absorptionAmount = Math.max(0.0F, amount); }

    // ---- attributes ----

    public AttributeMap m_21204_() { return attributes; }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.m_22146_(attribute); }

    public double m_21133_(Attribute attribute) { return attributes.m_22181_(attribute); }

    public double m_21172_(Attribute attribute) { return attributes.m_22185_(attribute); }

    public int m_21230_() { return (int) Math.floor(m_21133_(Attributes.f_22284_)); }

    // ---- equipment ----

    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? mainHand : offHand; }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack; else offHand = stack;
    }

    public ItemStack m_21205_() { return mainHand; }

    public ItemStack m_21206_() { return offHand; }

    // ---- effects ----

    public Collection<MobEffectInstance> m_21220_() { return activeEffects.values(); }

    public Map<MobEffect, MobEffectInstance> m_21221_() { return activeEffects; }

    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); }

    public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); }

    public boolean m_7292_(MobEffectInstance instance) { return m_147207_(instance, null); }

    public boolean m_147207_(MobEffectInstance instance, Entity source) {
        // Skips the canBeAffected check and posts no MobEffectEvent.Added, unlike Forge's
        // LivingEntity.
        MobEffectInstance existing = activeEffects.get(instance.m_19544_());
        if (existing == null) {
            activeEffects.put(instance.m_19544_(), instance);
            m_142540_(instance, source);
            return true;
        }
        if (existing.m_19558_(instance)) {
            m_141973_(existing, true, source);
            return true;
        }
        return false;
    }

    protected void m_142540_(MobEffectInstance instance, Entity source) {
        if (!m_9236_().f_46443_) instance.m_19544_().m_6385_(this, attributes, instance.m_19564_());
        clampHealth();
    }

    protected void m_141973_(MobEffectInstance instance, boolean reapply, Entity source) {
        if (reapply && !m_9236_().f_46443_) {
            MobEffect effect = instance.m_19544_();
            effect.m_6386_(this, attributes, instance.m_19564_());
            effect.m_6385_(this, attributes, instance.m_19564_());
        }
        clampHealth();
    }

    protected void m_7285_(MobEffectInstance instance) {
        if (!m_9236_().f_46443_) instance.m_19544_().m_6386_(this, attributes, instance.m_19564_());
        clampHealth();
    }

    private void clampHealth() {
        if (m_21223_() > m_21233_()) m_21153_(m_21233_());
    }

    public MobEffectInstance m_6234_(MobEffect effect) { return activeEffects.remove(effect); }

    public boolean m_21195_(MobEffect effect) {
        if (MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, effect))) return false;
        MobEffectInstance removed = m_6234_(effect);
        if (removed != null) {
            m_7285_(removed);
            return true;
        }
        return false;
    }

    public boolean m_21219_() {
        if (m_9236_().f_46443_) return false;
        boolean removed = false;
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, instance))) continue;
            activeEffects.remove(instance.m_19544_());
            m_7285_(instance);
            removed = true;
        }
        return removed;
    }

    /** Forge: removes every effect the item cures (honours MobEffectEvent.Remove). */
    public boolean curePotionEffects(ItemStack curativeItem) {
        if (m_9236_().f_46443_) return false;
        boolean removed = false;
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (instance.isCurativeItem(curativeItem)
                    && !MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, instance))) {
                activeEffects.remove(instance.m_19544_());
                m_7285_(instance);
                removed = true;
            }
        }
        return removed;
    }

    protected void m_21217_() {
        Iterator<MobEffectInstance> iterator = activeEffects.values().iterator();
        while (iterator.hasNext()) {
            MobEffectInstance instance = iterator.next();
            // The update callback is empty and no MobEffectEvent.Expired is posted on expiry,
            // unlike Forge's LivingEntity, which calls the effect-updated hook from that callback
            // and posts Expired before removing the effect.
            if (!instance.m_19552_(this, () -> { })) {
                if (!m_9236_().f_46443_) {
                    iterator.remove();
                    m_7285_(instance);
                }
            }
        }
    }

    // ---- combat ----

    public LivingEntity m_21188_() { return lastHurtByMob; }

    public LivingEntity m_271686_() { return lastHurtByMob; }

    public int m_21213_() { return lastHurtByMobTimestamp; }

    public void m_6703_(LivingEntity entity) {
        this.lastHurtByMob = entity;
        this.lastHurtByMobTimestamp = this.f_19797_;
    }

    public void m_6598_(Player player) {
        this.f_20888_ = player;
        this.f_20889_ = player == null ? 0 : 100;
    }

    public Player getLastHurtByPlayer() { return f_20888_; }

    public Entity m_21214_() { return lastHurtMob; }

    public void m_21335_(Entity entity) { this.lastHurtMob = entity; }

    public LivingEntity m_21232_() {
        if (f_20888_ != null) return f_20888_;
        return lastHurtByMob;
    }

    public DamageSource m_21225_() {
        if (m_9236_().m_46467_() - lastDamageStamp > 40L) lastDamageSource = null;
        return lastDamageSource;
    }

    public Brain<?> m_6274_() { return f_20939_; }

    public float m_6080_() { return f_20885_; }

    public void m_5616_(float yHeadRot) { this.f_20885_ = yHeadRot; }

    public void m_5618_(float yBodyRot) { this.f_20883_ = yBodyRot; }

    @Override
    public boolean m_6673_(DamageSource source) {
        return super.m_6673_(source);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!ForgeHooks.onLivingAttack(this, source, amount)) return false;
        if (m_6673_(source)) return false;
        if (m_9236_().f_46443_) return false;
        if (m_21224_()) return false;
        if (source.m_269533_(fireTag()) && m_21023_(MobEffects.f_19607_)) return false;

        // No shield blocking, knockback, hurt sound or damage broadcast happens here, unlike
        // Minecraft's hurt.
        boolean fresh = true;
        if (this.f_19802_ > 10 && !source.m_269533_(BYPASSES_COOLDOWN)) {
            if (amount <= this.f_20898_) return false;
            m_6475_(source, amount - this.f_20898_);
            this.f_20898_ = amount;
            fresh = false;
        } else {
            this.f_20898_ = amount;
            this.f_19802_ = 20;
            m_6475_(source, amount);
            this.f_20917_ = 10;
            this.f_20916_ = this.f_20917_;
        }

        Entity attacker = source.m_7639_();
        if (attacker != null) {
            if (attacker instanceof LivingEntity living) m_6703_(living);
            if (attacker instanceof Player player) m_6598_(player);
            if (attacker instanceof LivingEntity living) living.m_21335_(this);
        }
        if (fresh) this.f_19864_ = true;

        if (m_21224_()) {
            if (!m_21262_(source)) m_6667_(source);
        }
        this.lastDamageSource = source;
        this.lastDamageStamp = m_9236_().m_46467_();
        return true;
    }

    private static TagKey<DamageType> fireTag() { return damageTag("is_fire"); }

    protected void m_6475_(DamageSource source, float amount) {
        if (m_6673_(source)) return;
        // Posts neither LivingHurtEvent nor LivingDamageEvent and records nothing in a combat
        // tracker, unlike Forge's LivingEntity, where those events can change or cancel the
        // damage.
        amount = m_21161_(source, amount);
        amount = m_6515_(source, amount);
        float afterAbsorption = Math.max(amount - m_6103_(), 0.0F);
        m_7911_(m_6103_() - (amount - afterAbsorption));
        if (afterAbsorption != 0.0F) {
            m_21153_(m_21223_() - afterAbsorption);
        }
    }

    protected float m_21161_(DamageSource source, float amount) {
        if (!source.m_269533_(BYPASSES_ARMOR)) {
            float armor = m_21230_();
            float toughness = (float) (attributes.m_22171_(Attributes.f_22285_) ? m_21133_(Attributes.f_22285_) : 0.0D);
            float divisor = 2.0F + toughness / 4.0F;
            float effective = Math.max(0.0F, Math.min(armor - amount / divisor, 20.0F));
            effective = Math.max(armor * 0.2F, effective);
            amount = amount * (1.0F - Math.min(effective, 20.0F) / 25.0F);
        }
        return amount;
    }

    protected float m_6515_(DamageSource source, float amount) {
        if (source.m_269533_(BYPASSES_EFFECTS)) return amount;
        MobEffectInstance resistance = m_21124_(MobEffects.f_19606_);
        if (resistance != null && !source.m_269533_(DamageTypeTags.f_268630_)) {
            int level = (resistance.m_19564_() + 1) * 5;
            amount = Math.max(amount * (25 - level) / 25.0F, 0.0F);
        }
        // Applies no protection enchantments, unlike Minecraft, which further reduces the amount
        // by the worn armour's protection unless the source bypasses enchantments.
        return amount <= 0.0F ? 0.0F : amount;
    }

    protected boolean m_21262_(DamageSource source) {
        if (source.m_269533_(BYPASSES_INVULNERABILITY)) return false;
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = m_21120_(hand);
            // Posts no totem-use event and grants only one effect, unlike Forge's LivingEntity,
            // where LivingUseTotemEvent can veto the save and the totem grants regeneration,
            // absorption and fire resistance.
            if (stack.m_150930_(Items.f_42747_)) {
                stack.m_41774_(1);
                if (stack.m_41619_()) m_21008_(hand, ItemStack.f_41583_);
                m_21153_(1.0F);
                m_21219_();
                m_7292_(new MobEffectInstance(MobEffects.f_19605_, 800, 0));
                return true;
            }
        }
        return false;
    }

    public void m_6667_(DamageSource source) {
        if (ForgeHooks.onLivingDeath(this, source)) return;
        if (m_213877_() || f_20890_) return;
        this.f_20890_ = true;
        // Drops no loot and awards no kill score, unlike Minecraft's die; here the credited entity
        // only records this one as its last hurt mob.
        LivingEntity credit = m_21232_();
        if (credit != null) credit.m_21335_(this);
        m_20124_(Pose.DYING);
    }

    public boolean isDeadFlag() { return f_20890_; }

    // ---- ticking ----

    @Override
    public void m_6075_() {
        this.f_20884_ = this.f_20883_;
        this.f_20886_ = this.f_20885_;
        super.m_6075_();
        if (f_20916_ > 0) f_20916_--;
        if (f_20889_ > 0 && --f_20889_ == 0) f_20888_ = null;
        if (m_21224_() && !m_213877_()) m_6153_();
        m_21217_();
    }

    protected void m_6153_() {
        ++this.f_20919_;
        // Removes the entity on the client too, unlike Minecraft, which removes it only when the
        // level is not client-side.
        if (this.f_20919_ >= 20 && !m_213877_() && !(this instanceof Player)) {
            m_142687_(RemovalReason.KILLED);
        }
    }

    // ---- saving ----

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Saves only these four values; Minecraft also saves attributes, active effects and the
        // brain, so those are lost on a save and load in this stub.
        tag.m_128350_("Health", m_21223_());
        tag.m_128350_("AbsorptionAmount", absorptionAmount);
        tag.m_128405_("HurtTime", f_20916_);
        tag.m_128405_("DeathTime", f_20919_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
        m_7911_(tag.m_128457_("AbsorptionAmount"));
        this.f_20916_ = tag.m_128451_("HurtTime");
        this.f_20919_ = tag.m_128451_("DeathTime");
    }
}
