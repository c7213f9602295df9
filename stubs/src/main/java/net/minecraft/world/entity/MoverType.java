// Stand-in for Minecraft's MoverType (net.minecraft.world.entity), written for this project's calls.
package net.minecraft.world.entity;

public enum MoverType {
    SELF, PLAYER, PISTON, SHULKER_BOX, SHULKER
}
