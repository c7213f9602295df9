// Stand-in for Minecraft's MemoryModuleType (net.minecraft.world.entity.ai.memory), written for this project's calls.
package net.minecraft.world.entity.ai.memory;

import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class MemoryModuleType<U> {
    public static final MemoryModuleType<LivingEntity> f_26372_ = new MemoryModuleType<>("attack_target");
    /**
     * The game types this as WalkTarget, cant_reach_walk_target_since as Long and look_target as
     * PositionTracker; Object here.
     */
    public static final MemoryModuleType<Object> f_26370_ = new MemoryModuleType<>("walk_target");
    public static final MemoryModuleType<Object> f_26377_ = new MemoryModuleType<>("cant_reach_walk_target_since");
    public static final MemoryModuleType<UUID> f_26334_ = new MemoryModuleType<>("angry_at");
    public static final MemoryModuleType<LivingEntity> f_26382_ = new MemoryModuleType<>("hurt_by_entity");
    public static final MemoryModuleType<DamageSource> f_26381_ = new MemoryModuleType<>("hurt_by");
    public static final MemoryModuleType<Object> f_26371_ = new MemoryModuleType<>("look_target");

    private final String name;

    public MemoryModuleType(String name) { this.name = name; }

    @Override
    public String toString() { return "minecraft:" + name; }
}
