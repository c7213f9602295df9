// Stand-in for Minecraft's DamageTypes (net.minecraft.world.damagesource), written for this project's calls.
package net.minecraft.world.damagesource;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {
    private static final Map<ResourceKey<DamageType>, DamageType> VANILLA = new LinkedHashMap<>();

    public static final ResourceKey<DamageType> f_268464_ = vanilla("player_attack", "player", 0.1F);
    public static final ResourceKey<DamageType> f_268566_ = vanilla("mob_attack", "mob", 0.1F);
    public static final ResourceKey<DamageType> f_268515_ = vanilla("generic", "generic", 0.0F);
    public static final ResourceKey<DamageType> f_268724_ = vanilla("out_of_world", "outOfWorld", 0.0F);
    public static final ResourceKey<DamageType> f_268565_ = vanilla("generic_kill", "genericKill", 0.0F);
    public static final ResourceKey<DamageType> f_268731_ = vanilla("magic", "magic", 0.0F);
    public static final ResourceKey<DamageType> f_268631_ = vanilla("in_fire", "inFire", 0.1F);
    public static final ResourceKey<DamageType> f_268671_ = vanilla("fall", "fall", 0.0F);
    public static final ResourceKey<DamageType> EXPLOSION = vanilla("explosion", "explosion", 0.1F);

    private DamageTypes() {
    }

    private static ResourceKey<DamageType> vanilla(String path, String msgId, float exhaustion) {
        ResourceKey<DamageType> key = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", path));
        VANILLA.put(key, new DamageType(msgId, exhaustion));
        return key;
    }

    /** The vanilla damage types the stand-in's registry access starts with. */
    public static Map<ResourceKey<DamageType>, DamageType> vanillaTypes() {
        return VANILLA;
    }
}
