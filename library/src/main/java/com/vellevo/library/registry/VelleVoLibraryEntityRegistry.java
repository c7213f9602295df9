/*
 * Declares the library's entity types in a Forge deferred register under the star_fantasy_library
 * namespace. Each public field holds a RegistryObject whose supplier builds its EntityType with
 * the same builder chain, so the type object exists only after the register has been attached to
 * the mod event bus and registration has run. Four warning and shockwave entries share identical
 * small settings. The two meteor entries share one entity class, a larger setting and an extra
 * flag. The explosion entry adds two further calls. The private constructor keeps the holder from
 * being instantiated.
 */
package com.vellevo.library.registry;

import com.vellevo.library.vfx.entity.FinalExplosionEntity;
import com.vellevo.library.vfx.entity.GroundRectangleWarningEntity;
import com.vellevo.library.vfx.entity.GroundSectorBatchWarningEntity;
import com.vellevo.library.vfx.entity.GroundSectorWarningEntity;
import com.vellevo.library.vfx.entity.SlamShockwaveRingEntity;
import com.vellevo.library.vfx.entity.VisualMeteorEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class VelleVoLibraryEntityRegistry {
    /**
     * The namespace given here decides every key in this register, so each entry below becomes
     * star_fantasy_library:<name>.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "star_fantasy_library");

    /**
     * The constructor reference passed first is the factory the type calls for each new instance,
     * so the entity class must offer a constructor of the matching shape.
     */
    public static final RegistryObject<EntityType<SlamShockwaveRingEntity>> SLAM_SHOCKWAVE_RING =
            ENTITY_TYPES.register("slam_shockwave_ring", () -> EntityType.Builder
                    .<SlamShockwaveRingEntity>m_20704_(SlamShockwaveRingEntity::new, MobCategory.MISC)
                    .m_20699_(0.1F, 0.1F)
                    .m_20702_(64)
                    .m_20717_(1)
                    .m_20712_("slam_shockwave_ring"));

    public static final RegistryObject<EntityType<GroundRectangleWarningEntity>> GROUND_RECTANGLE_WARNING =
            ENTITY_TYPES.register("ground_rectangle_warning", () -> EntityType.Builder
                    .<GroundRectangleWarningEntity>m_20704_(GroundRectangleWarningEntity::new, MobCategory.MISC)
                    .m_20699_(0.1F, 0.1F)
                    .m_20702_(64)
                    .m_20717_(1)
                    .m_20712_("ground_rectangle_warning"));

    public static final RegistryObject<EntityType<GroundSectorWarningEntity>> GROUND_SECTOR_WARNING =
            ENTITY_TYPES.register("ground_sector_warning", () -> EntityType.Builder
                    .<GroundSectorWarningEntity>m_20704_(GroundSectorWarningEntity::new, MobCategory.MISC)
                    .m_20699_(0.1F, 0.1F)
                    .m_20702_(64)
                    .m_20717_(1)
                    .m_20712_("ground_sector_warning"));

    public static final RegistryObject<EntityType<GroundSectorBatchWarningEntity>> GROUND_SECTOR_BATCH_WARNING =
            ENTITY_TYPES.register("ground_sector_batch_warning", () -> EntityType.Builder
                    .<GroundSectorBatchWarningEntity>m_20704_(GroundSectorBatchWarningEntity::new, MobCategory.MISC)
                    .m_20699_(0.1F, 0.1F)
                    .m_20702_(64)
                    .m_20717_(1)
                    .m_20712_("ground_sector_batch_warning"));

    /**
     * FIRE_METEOR and VOID_METEOR build two distinct entity types from the same VisualMeteorEntity
     * constructor. The factory receives the type that created the entity, so that class can tell
     * the two apart by type rather than by class.
     */
    public static final RegistryObject<EntityType<VisualMeteorEntity>> FIRE_METEOR =
            ENTITY_TYPES.register("fire_meteor", () -> EntityType.Builder
                    .<VisualMeteorEntity>m_20704_(VisualMeteorEntity::new, MobCategory.MISC)
                    .m_20699_(0.9F, 0.9F)
                    .m_20702_(96)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20712_("fire_meteor"));

    public static final RegistryObject<EntityType<VisualMeteorEntity>> VOID_METEOR =
            ENTITY_TYPES.register("void_meteor", () -> EntityType.Builder
                    .<VisualMeteorEntity>m_20704_(VisualMeteorEntity::new, MobCategory.MISC)
                    .m_20699_(0.9F, 0.9F)
                    .m_20702_(96)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20712_("void_meteor"));

    /**
     * The explosion uses the largest value in this file for that builder setting (160, against 64
     * and 96). It is the only entry with two extra builder calls before the build.
     */
    public static final RegistryObject<EntityType<FinalExplosionEntity>> FINAL_EXPLOSION =
            ENTITY_TYPES.register("final_explosion", () -> EntityType.Builder
                    .<FinalExplosionEntity>m_20704_(FinalExplosionEntity::new, MobCategory.MISC)
                    .m_20699_(0.1F, 0.1F)
                    .m_20702_(160)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20698_()
                    .m_20712_("final_explosion"));

    private VelleVoLibraryEntityRegistry() {
    }
}
