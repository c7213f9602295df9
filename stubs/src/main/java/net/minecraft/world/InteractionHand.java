// Stand-in for Minecraft's InteractionHand (net.minecraft.world), written for this project's calls.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
