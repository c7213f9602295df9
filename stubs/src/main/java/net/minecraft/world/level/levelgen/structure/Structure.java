// Stand-in for Minecraft's Structure (net.minecraft.world.level.levelgen.structure), written for this project's calls.
package net.minecraft.world.level.levelgen.structure;

/** A structure type: an entry of the worldgen/structure registry, loaded from data. */
public class Structure {
}
