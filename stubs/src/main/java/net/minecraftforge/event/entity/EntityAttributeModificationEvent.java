// Stand-in for Forge's EntityAttributeModificationEvent (net.minecraftforge.event.entity), written for this project's calls.
package net.minecraftforge.event.entity;

import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraftforge.eventbus.api.Event;

/** Fired on the mod buses so mods can add attributes to the defaults of living entity types. */
public class EntityAttributeModificationEvent extends Event {
    private final Map<EntityType<? extends LivingEntity>, AttributeSupplier.Builder> defaults;

    public EntityAttributeModificationEvent(Map<EntityType<? extends LivingEntity>, AttributeSupplier.Builder> defaults) {
        this.defaults = defaults;
    }

    public List<EntityType<? extends LivingEntity>> getTypes() {
        return List.copyOf(defaults.keySet());
    }

    /** Adds the attribute with its default value. */
    public void add(EntityType<? extends LivingEntity> type, Attribute attribute) {
        builder(type).m_22266_(attribute);
    }

    public void add(EntityType<? extends LivingEntity> type, Attribute attribute, double value) {
        builder(type).m_22268_(attribute, value);
    }

    /**
     * Checks only the map, where Forge also checks the default supplier.
     */
    public boolean has(EntityType<? extends LivingEntity> type, Attribute attribute) {
        AttributeSupplier.Builder builder = defaults.get(type);
        return builder != null && builder.hasAttribute(attribute);
    }

    /**
     * A type not in the map throws here, where Forge starts a builder from its default supplier.
     */
    private AttributeSupplier.Builder builder(EntityType<? extends LivingEntity> type) {
        AttributeSupplier.Builder builder = defaults.get(type);
        if (builder == null) {
            throw new IllegalArgumentException("Entity type " + type + " has no attribute defaults");
        }
        return builder;
    }
}
