// Stand-in for Minecraft's DamageSource (net.minecraft.world.damagesource), written for this project's calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;
    private final Vec3 damageSourcePosition;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity, Vec3 position) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
    }

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    public DamageSource(Holder<DamageType> type, Vec3 position) {
        this(type, null, null, position);
    }

    public DamageSource(Holder<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null, null);
    }

    public Entity m_7640_() { return directEntity; }

    public Entity m_7639_() { return causingEntity; }

    public boolean m_19378_() { return directEntity != causingEntity; }

    public Vec3 m_7270_() {
        if (damageSourcePosition != null) return damageSourcePosition;
        return directEntity != null ? directEntity.m_20182_() : null;
    }

    public Holder<DamageType> m_269150_() { return type; }

    public DamageType m_269415_() { return type.m_203334_(); }

    public String m_19385_() { return m_269415_().msgId(); }

    public float m_19377_() { return m_269415_().exhaustion(); }

    public boolean m_269533_(TagKey<DamageType> tag) { return type.m_203656_(tag); }

    public boolean m_276093_(ResourceKey<DamageType> key) { return type.m_203565_(key); }

    public boolean m_7986_() {
        // Ignores the type's scaling here; Minecraft gives false for never, true for always, and
        // uses this living non-player rule only for the third value.
        return causingEntity instanceof LivingEntity && !(causingEntity instanceof Player);
    }

    public boolean isCreativePlayer() {
        return causingEntity instanceof Player player && player.m_150110_().f_35937_;
    }

    public Component m_6157_(LivingEntity entity) {
        String key = "death.attack." + m_19385_();
        Entity killer = causingEntity == null ? directEntity : causingEntity;
        if (killer != null) {
            // Uses the ".player" key when there is a killer; Minecraft uses the plain key there,
            // or ".item" when the killer holds a custom-named item.
            return Component.translatable(key + ".player", entity.m_5446_(), killer.m_5446_());
        }
        LivingEntity credit = entity.m_21232_();
        return credit != null
                ? Component.translatable(key + ".player", entity.m_5446_(), credit.m_5446_())
                : Component.translatable(key, entity.m_5446_());
    }

    @Override
    public String toString() { return "DamageSource (" + m_19385_() + ")"; }
}
