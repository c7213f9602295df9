// Stand-in for Minecraft's StructureManager (net.minecraft.world.level), written for this project's calls.
package net.minecraft.world.level;

/** Passed to the chunk generator's feature step; the stand-in reads structure starts from the chunk itself. */
public class StructureManager {
}
