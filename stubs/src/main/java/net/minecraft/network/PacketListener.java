// Stand-in for Minecraft's PacketListener (net.minecraft.network), written for this project's calls.
package net.minecraft.network;

/** Something that handles received packets. */
public interface PacketListener {
}
