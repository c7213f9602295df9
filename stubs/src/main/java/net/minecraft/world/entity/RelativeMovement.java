// Stand-in for Minecraft's RelativeMovement (net.minecraft.world.entity), written for this project's calls.
package net.minecraft.world.entity;

public enum RelativeMovement {
    X, Y, Z, Y_ROT, X_ROT
}
