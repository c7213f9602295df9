/*
 * Defines eleven ranged combat attributes under the "star_fantasy" namespace, each defaulting to
 * 1.0 within 0.0 to 2.0. It attaches all of them to every living entity type the attribute
 * modification event lists. register must receive the mod bus so that both the deferred register
 * and that listener are hooked up.
 */
package com.vellevo.library.combat;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class VelleVoCombatAttributes {
    public static final String CONTENT_NAMESPACE = "star_fantasy";

    /**
     * Uses CONTENT_NAMESPACE rather than the library MODID, so these attribute ids live in that
     * namespace.
     */
    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(
            ForgeRegistries.Keys.ATTRIBUTES,
            CONTENT_NAMESPACE);

    public static final RegistryObject<Attribute> RESISTANCE = reduction("resistance");
    public static final RegistryObject<Attribute> ARMOR_PENETRATION = reduction("armor_penetration");
    public static final RegistryObject<Attribute> EXPLOSION_RESISTANCE = reduction("explosion_resistance");
    public static final RegistryObject<Attribute> MAGIC_RESISTANCE = reduction("magic_resistance");
    public static final RegistryObject<Attribute> FIRE_RESISTANCE = reduction("fire_resistance");
    public static final RegistryObject<Attribute> PHYSICAL_RESISTANCE = reduction("physical_resistance");
    public static final RegistryObject<Attribute> FROST_RESISTANCE = reduction("frost_resistance");
    public static final RegistryObject<Attribute> POISON_RESISTANCE = reduction("poison_resistance");
    public static final RegistryObject<Attribute> LIGHTNING_RESISTANCE = reduction("lightning_resistance");
    public static final RegistryObject<Attribute> VOID_RESISTANCE = reduction("void_resistance");
    public static final RegistryObject<Attribute> PROJECTILE_RESISTANCE = reduction("projectile_resistance");

    /**
     * Only entries listed here get attached to entities; an attribute that is registered but left
     * out is never added by addLivingAttributes.
     */
    private static final List<RegistryObject<Attribute>> ALL = List.of(
            RESISTANCE,
            ARMOR_PENETRATION,
            EXPLOSION_RESISTANCE,
            MAGIC_RESISTANCE,
            FIRE_RESISTANCE,
            PHYSICAL_RESISTANCE,
            FROST_RESISTANCE,
            POISON_RESISTANCE,
            LIGHTNING_RESISTANCE,
            VOID_RESISTANCE,
            PROJECTILE_RESISTANCE);

    private VelleVoCombatAttributes() {
    }

    public static void register(IEventBus modBus) {
        ATTRIBUTES.register(modBus);
        modBus.addListener(VelleVoCombatAttributes::addLivingAttributes);
    }

    private static RegistryObject<Attribute> reduction(String path) {
        // Default 1.0 with range 0.0 to 2.0; RangedAttribute clamps values outside that range.
        return ATTRIBUTES.register(path, () -> new RangedAttribute(description(path), 1.0, 0.0, 2.0)
                .m_22084_(true));
    }

    private static String description(String path) {
        // For example, resistance becomes attribute.name.star_fantasy.resistance.
        return "attribute.name." + CONTENT_NAMESPACE + "." + path;
    }

    private static void addLivingAttributes(EntityAttributeModificationEvent event) {
        // Every type the event reports receives every attribute, so there are eleven additions per
        // type.
        for (EntityType<? extends LivingEntity> type : event.getTypes()) {
            for (RegistryObject<Attribute> attribute : ALL) {
                event.add(type, attribute.get());
            }
        }
    }
}
