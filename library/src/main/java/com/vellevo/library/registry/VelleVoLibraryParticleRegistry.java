/*
 * Declares the library's particle types in a deferred register under star_fantasy_library. Four
 * types carry option objects. Each of these is an anonymous ParticleType subclass that gets its
 * options class's DESERIALIZER in the constructor and returns that class's CODEC from the
 * overridden method, so its options can be read through both paths. Three types take no options
 * and are plain SimpleParticleType instances. Every entry passes true as the first constructor
 * argument.
 */
package com.vellevo.library.registry;

import com.mojang.serialization.Codec;
import com.vellevo.library.vfx.particle.AttackWarningRingOptions;
import com.vellevo.library.vfx.particle.DecoratedGroundWarningCircleOptions;
import com.vellevo.library.vfx.particle.GroundWarningAnnulusOptions;
import com.vellevo.library.vfx.particle.GroundWarningCircleOptions;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class VelleVoLibraryParticleRegistry {
    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "star_fantasy_library");

    /**
     * The supplier creates an anonymous subclass because ParticleType leaves the codec method
     * abstract. The CODEC returned here and the DESERIALIZER passed to the constructor must
     * describe the same fields, or options written one way will not read back the other way.
     */
    public static final RegistryObject<ParticleType<AttackWarningRingOptions>> ATTACK_WARNING_RING =
            PARTICLES.register("attack_warning_ring", () -> new ParticleType<AttackWarningRingOptions>(true, AttackWarningRingOptions.DESERIALIZER) {
                @Override
                public Codec<AttackWarningRingOptions> m_7652_() {
                    return AttackWarningRingOptions.CODEC;
                }
            });

    public static final RegistryObject<ParticleType<GroundWarningCircleOptions>> GROUND_WARNING_CIRCLE =
            PARTICLES.register("ground_warning_circle", () -> new ParticleType<GroundWarningCircleOptions>(true, GroundWarningCircleOptions.DESERIALIZER) {
                @Override
                public Codec<GroundWarningCircleOptions> m_7652_() {
                    return GroundWarningCircleOptions.CODEC;
                }
            });

    public static final RegistryObject<ParticleType<GroundWarningAnnulusOptions>> GROUND_WARNING_ANNULUS =
            PARTICLES.register("ground_warning_annulus", () -> new ParticleType<GroundWarningAnnulusOptions>(true, GroundWarningAnnulusOptions.DESERIALIZER) {
                @Override
                public Codec<GroundWarningAnnulusOptions> m_7652_() {
                    return GroundWarningAnnulusOptions.CODEC;
                }
            });

    /**
     * Option-free particles need no codec of their own, because a SimpleParticleType serves as
     * both the type and its own options.
     */
    public static final RegistryObject<SimpleParticleType> GUARD_CLASH =
            PARTICLES.register("guard_clash", () -> new SimpleParticleType(true));

    public static final RegistryObject<SimpleParticleType> ROAR_WAVE =
            PARTICLES.register("roar_wave", () -> new SimpleParticleType(true));

    public static final RegistryObject<SimpleParticleType> SWORD_EXPLOSION =
            PARTICLES.register("sword_explosion", () -> new SimpleParticleType(true));
    /**
     * Declared after the simple types, but it follows the same option-carrying pattern as the
     * first three entries.
     */
    public static final RegistryObject<ParticleType<DecoratedGroundWarningCircleOptions>> DECORATED_GROUND_WARNING_CIRCLE =
            PARTICLES.register("decorated_ground_warning_circle", () -> new ParticleType<DecoratedGroundWarningCircleOptions>(true, DecoratedGroundWarningCircleOptions.DESERIALIZER) {
                @Override
                public Codec<DecoratedGroundWarningCircleOptions> m_7652_() {
                    return DecoratedGroundWarningCircleOptions.CODEC;
                }
            });

    private VelleVoLibraryParticleRegistry() {
    }
}
