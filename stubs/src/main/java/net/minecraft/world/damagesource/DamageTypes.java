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

    static {
        // The further vanilla types the project's damage type tags name: id, message id, exhaustion.
        String[][] more = {{"player_explosion", "explosion.player", "0.1"}, {"fireworks", "fireworks", "0.1"},
                {"bad_respawn_point", "badRespawnPoint", "0.1"}, {"on_fire", "onFire", "0"}, {"lava", "lava", "0.1"},
                {"hot_floor", "hotFloor", "0.1"}, {"fireball", "fireball", "0.1"},
                {"unattributed_fireball", "onFire", "0.1"}, {"freeze", "freeze", "0"},
                {"lightning_bolt", "lightningBolt", "0.1"}, {"indirect_magic", "indirectMagic", "0"},
                {"thorns", "thorns", "0.1"}, {"sonic_boom", "sonic_boom", "0"}, {"dragon_breath", "dragonBreath", "0"},
                {"mob_attack_no_aggro", "mob", "0.1"}, {"sting", "sting", "0.1"}, {"cramming", "cramming", "0"},
                {"fly_into_wall", "flyIntoWall", "0"}, {"falling_block", "fallingBlock", "0.1"},
                {"falling_anvil", "anvil", "0.1"}, {"falling_stalactite", "fallingStalactite", "0.1"},
                {"stalagmite", "stalagmite", "0"}, {"wither", "wither", "0"}, {"arrow", "arrow", "0.1"},
                {"trident", "trident", "0.1"}, {"mob_projectile", "mob", "0.1"}, {"thrown", "thrown", "0.1"},
                {"wither_skull", "witherSkull", "0.1"}, {"outside_border", "outsideBorder", "0"}};
        for (String[] type : more) vanilla(type[0], type[1], Float.parseFloat(type[2]));
    }

    private DamageTypes() {
    }

    private static ResourceKey<DamageType> vanilla(String path, String msgId, float exhaustion) {
        ResourceKey<DamageType> key = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", path));
        // Every type gets living non-player scaling from the two-argument constructor; Minecraft
        // registers some, such as explosion, with scaling always.
        VANILLA.put(key, new DamageType(msgId, exhaustion));
        return key;
    }

    /** The vanilla damage types the stand-in's registry access starts with. */
    public static Map<ResourceKey<DamageType>, DamageType> vanillaTypes() {
        // Only the types registered here are known; Minecraft's bootstrap also registers others,
        // such as drown and starve.
        return VANILLA;
    }
}
