// Stand-in for Minecraft's Packet (net.minecraft.network.protocol), written for this project's calls.
package net.minecraft.network.protocol;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.PacketListener;

/** A message that writes itself to bytes and is handled by a listener on the receiving side. */
public interface Packet<T extends PacketListener> {
    void write(FriendlyByteBuf buffer);

    void handle(T listener);
}
