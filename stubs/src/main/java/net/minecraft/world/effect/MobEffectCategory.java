// Stand-in for Minecraft's MobEffectCategory (net.minecraft.world.effect), written for this project's calls.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL, HARMFUL, NEUTRAL
}
