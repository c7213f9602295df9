/*
 * Nine constant damage-type tag keys, each built once when the class loads through the private tag
 * helper. Each path is the constant's name in lower case. The private constructor keeps the holder
 * from being instantiated.
 */
package com.vellevo.library.combat;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;

/**
 * Damage type tags read by the combat reduction attributes; boss mods add their damage types to them.
 */
public final class VelleVoDamageTypeTags {
    public static final TagKey<DamageType> EXPLOSION_DAMAGE = tag("explosion_damage");
    public static final TagKey<DamageType> MAGIC_DAMAGE = tag("magic_damage");
    public static final TagKey<DamageType> FIRE_DAMAGE = tag("fire_damage");
    public static final TagKey<DamageType> PHYSICAL_DAMAGE = tag("physical_damage");
    public static final TagKey<DamageType> FROST_DAMAGE = tag("frost_damage");
    public static final TagKey<DamageType> POISON_DAMAGE = tag("poison_damage");
    public static final TagKey<DamageType> LIGHTNING_DAMAGE = tag("lightning_damage");
    public static final TagKey<DamageType> VOID_DAMAGE = tag("void_damage");
    public static final TagKey<DamageType> PROJECTILE_DAMAGE = tag("projectile_damage");

    private VelleVoDamageTypeTags() {
    }

    /**
     * Creates a key in the damage-type registry under the combat attributes' content namespace, so
     * path fire_damage names the tag namespace:fire_damage and data packs must define it there.
     */
    private static TagKey<DamageType> tag(String path) {
        return TagKey.m_203882_(Registries.f_268580_,
                new ResourceLocation(VelleVoCombatAttributes.CONTENT_NAMESPACE, path));
    }
}
