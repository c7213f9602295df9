/*
 * Sets up the mod when it loads. The constructor attaches the deferred registries for attributes,
 * entities, mob effects, particles and sounds to the mod event bus. It then sets up networking and
 * the Curios keep-inventory hook. It adds the SlashBlade perfect-guard tracker only when a mod
 * with id "slashblade" is loaded. The static id helper builds resource locations in this mod's
 * namespace.
 */
package com.vellevo.library;

import com.mojang.logging.LogUtils;
import com.vellevo.library.combat.VelleVoCombatAttributes;
import com.vellevo.library.compat.curios.EncounterKeepInventoryCuriosCompat;
import com.vellevo.library.network.VelleVoLibraryNetwork;
import com.vellevo.library.posture.compat.SlashBladePerfectGuardTracker;
import com.vellevo.library.registry.VelleVoLibraryEntityRegistry;
import com.vellevo.library.registry.VelleVoLibraryMobEffectRegistry;
import com.vellevo.library.registry.VelleVoLibraryParticleRegistry;
import com.vellevo.library.registry.VelleVoLibrarySoundRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(VelleVoLibraryMod.MODID)
public final class VelleVoLibraryMod {
    /**
     * Namespace used by id(); the combat attributes register under their own "star_fantasy"
     * namespace instead.
     */
    public static final String MODID = "star_fantasy_library";

    public static final Logger LOGGER = LogUtils.getLogger();

    public VelleVoLibraryMod() {
        final IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        VelleVoCombatAttributes.register(modBus);
        VelleVoLibraryEntityRegistry.ENTITY_TYPES.register(modBus);
        VelleVoLibraryMobEffectRegistry.MOB_EFFECTS.register(modBus);
        VelleVoLibraryParticleRegistry.PARTICLES.register(modBus);
        VelleVoLibrarySoundRegistry.SOUND_EVENTS.register(modBus);
        VelleVoLibraryNetwork.register();
        EncounterKeepInventoryCuriosCompat.register();
        // Checked through ModList so the tracker's registration runs only when that mod is
        // present.
        if (ModList.get().isLoaded("slashblade")) {
            SlashBladePerfectGuardTracker.register();
        }
    }

    public static ResourceLocation id(String path) {
        return new ResourceLocation(MODID, path);
    }
}
