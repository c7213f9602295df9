/*
 * Registers five sound events in a deferred register under star_fantasy_library. Each supplier
 * builds a SoundEvent from a location made by VelleVoLibraryMod.id, using the same path as its
 * registry name. The fields after the private constructor are still static initializers, so they
 * register together with the rest when the class loads.
 */
package com.vellevo.library.registry;

import com.vellevo.library.VelleVoLibraryMod;

import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class VelleVoLibrarySoundRegistry {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "star_fantasy_library");

    /**
     * The field name drops the suffix, but both the registry key and the sound location use
     * just_guard_1, so sound definitions must refer to that name.
     */
    public static final RegistryObject<SoundEvent> JUST_GUARD =
            SOUND_EVENTS.register("just_guard_1", () -> SoundEvent.m_262824_(VelleVoLibraryMod.id("just_guard_1")));

    public static final RegistryObject<SoundEvent> STOMP =
            SOUND_EVENTS.register("stomp", () -> SoundEvent.m_262824_(VelleVoLibraryMod.id("stomp")));

    public static final RegistryObject<SoundEvent> ROAR =
            SOUND_EVENTS.register("roar", () -> SoundEvent.m_262824_(VelleVoLibraryMod.id("roar")));

    private VelleVoLibrarySoundRegistry() {
    }

    public static final RegistryObject<SoundEvent> IMAGE_SHATTER =
            SOUND_EVENTS.register("image_shatter", () -> SoundEvent.m_262824_(VelleVoLibraryMod.id("image_shatter")));

    public static final RegistryObject<SoundEvent> TIME_STOP =
            SOUND_EVENTS.register("time_stop", () -> SoundEvent.m_262824_(VelleVoLibraryMod.id("time_stop")));
}
