// Stand-in for Minecraft's ClientGamePacketListener (net.minecraft.network.protocol.game), written for this project's calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

/** The client's handler of game packets. */
public interface ClientGamePacketListener extends PacketListener {
}
