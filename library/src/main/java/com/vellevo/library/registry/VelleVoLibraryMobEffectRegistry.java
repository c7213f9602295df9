/*
 * Registers the single broken heart status effect, built from its own class constructor, in a
 * deferred register for mob effects.
 */
package com.vellevo.library.registry;

import com.vellevo.library.effect.BrokenHeartMobEffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class VelleVoLibraryMobEffectRegistry {
    /**
     * Unlike the other registers here, effects use the star_fantasy namespace, so this entry's key
     * is star_fantasy:broken_heart.
     */
    public static final String EFFECT_NAMESPACE = "star_fantasy";
    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, EFFECT_NAMESPACE);

    public static final RegistryObject<MobEffect> BROKEN_HEART =
            MOB_EFFECTS.register("broken_heart", BrokenHeartMobEffect::new);

    private VelleVoLibraryMobEffectRegistry() {
    }
}
