// Stand-in for Minecraft's EntityType (net.minecraft.world.entity), written for this project's calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /** Attribute defaults of every living type: what DefaultAttributes holds and EntityAttributeModificationEvent adds to. */
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier.Builder> ATTRIBUTE_DEFAULTS =
            new LinkedHashMap<>();

    public static final EntityType<Player> f_20532_ = living("player", MobCategory.MISC, 0.6F, 1.8F,
            Player.m_36340_(), (type, level) -> null);
    /**
     * The zombie and skeleton factories here build bare Mob subclasses, not Minecraft's Zombie and
     * Skeleton.
     */
    public static final EntityType<Mob> f_20501_ = living("zombie", MobCategory.MONSTER, 0.6F, 1.95F,
            Mob.m_21552_().m_22268_(Attributes.f_22276_, 20.0D).m_22268_(Attributes.f_22284_, 2.0D)
                    .m_22268_(Attributes.f_22281_, 3.0D).m_22268_(Attributes.f_22279_, 0.23D)
                    .m_22268_(Attributes.f_22277_, 35.0D), (type, level) -> new Mob(type, level) { });
    public static final EntityType<Mob> f_20524_ = living("skeleton", MobCategory.MONSTER, 0.6F, 1.99F,
            Mob.m_21552_().m_22268_(Attributes.f_22279_, 0.25D), (type, level) -> new Mob(type, level) { });

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final int clientTrackingRange;
    private final int updateInterval;
    private final boolean fireImmune;
    private final boolean canSummon;
    private final boolean serialize;
    private final String descriptionId;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, int trackingRange,
                      int updateInterval, boolean fireImmune, boolean canSummon, boolean serialize, String id) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.clientTrackingRange = trackingRange;
        this.updateInterval = updateInterval;
        this.fireImmune = fireImmune;
        this.canSummon = canSummon;
        this.serialize = serialize;
        this.descriptionId = id;
    }

    private static <E extends LivingEntity> EntityType<E> living(String id, MobCategory category, float width,
                                                                 float height, AttributeSupplier.Builder attributes,
                                                                 EntityFactory<E> factory) {
        EntityType<E> type = new EntityType<>(factory, category, EntityDimensions.m_20395_(width, height),
                10, 1, false, true, true, "minecraft:" + id);
        ATTRIBUTE_DEFAULTS.put(type, attributes);
        return type;
    }

    /** The living types that carry attribute defaults (the vanilla ones the stand-in knows plus any added). */
    public static List<EntityType<? extends LivingEntity>> livingTypes() {
        return Collections.unmodifiableList(new ArrayList<>(ATTRIBUTE_DEFAULTS.keySet()));
    }

    /** Mutable attribute defaults per living type (Forge's attribute events add to these builders). */
    public static Map<EntityType<? extends LivingEntity>, AttributeSupplier.Builder> attributeDefaults() {
        return ATTRIBUTE_DEFAULTS;
    }

    /** Attribute defaults of a living type (an empty builder for a type that has none). */
    public static AttributeSupplier.Builder attributesOf(EntityType<?> type) {
        AttributeSupplier.Builder builder = ATTRIBUTE_DEFAULTS.get(type);
        return builder == null ? AttributeSupplier.m_22244_() : builder;
    }

    public T m_20615_(Level level) { return factory.m_20721_(this, level); }

    public MobCategory m_20674_() { return category; }

    public EntityDimensions m_20680_() { return dimensions; }

    public float m_20678_() { return dimensions.f_20377_; }

    public float m_20679_() { return dimensions.f_20378_; }

    public int m_20681_() { return clientTrackingRange; }

    public int m_20682_() { return updateInterval; }

    public boolean m_20672_() { return fireImmune; }

    public boolean m_20654_() { return canSummon; }

    public boolean m_20671_() { return serialize; }

    /**
     * Returns the id as passed, such as "minecraft:zombie"; Minecraft's description id reads
     * "entity.minecraft.zombie".
     */
    public String m_20675_() { return descriptionId; }

    public String toShortString() {
        int colon = descriptionId.indexOf(':');
        return colon >= 0 ? descriptionId.substring(colon + 1) : descriptionId;
    }

    @Override
    public String toString() { return "EntityType[" + descriptionId + "]"; }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);
        private int clientTrackingRange = 5;
        private int updateInterval = 3;
        private boolean fireImmune;
        private boolean canSummon = true;
        private boolean serialize = true;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        public Builder<T> m_20702_(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        public Builder<T> m_20717_(int interval) {
            this.updateInterval = interval;
            return this;
        }

        public Builder<T> m_20719_() {
            this.fireImmune = true;
            return this;
        }

        public Builder<T> m_20716_() {
            this.canSummon = false;
            return this;
        }

        public Builder<T> m_20698_() {
            this.serialize = false;
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category, dimensions, clientTrackingRange, updateInterval,
                    fireImmune, canSummon, serialize, id);
        }
    }
}
