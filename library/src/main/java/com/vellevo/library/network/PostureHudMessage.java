/*
 * Carries one entity's posture bar state to the client: an entity id, a boss event UUID, current
 * and maximum posture, and a visibility flag. encode writes the fields in component order and
 * decode reads them back in the same order. On the client, handle queues
 * PostureHudClientState.accept with the whole message. Packets going the other way are only marked
 * handled.
 */
package com.vellevo.library.network;

import com.vellevo.library.posture.client.PostureHudClientState;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public record PostureHudMessage(int entityId, UUID bossEventId, int currentPosture, int maxPosture, boolean visible) {
    public static PostureHudMessage decode(FriendlyByteBuf buf) {
        // Current and max posture are both ints read back to back, so swapping their order here or
        // in encode would silently exchange them.
        return new PostureHudMessage(buf.m_130242_(), buf.m_130259_(), buf.m_130242_(), buf.m_130242_(), buf.readBoolean());
    }

    public static void encode(PostureHudMessage message, FriendlyByteBuf buf) {
        buf.m_130130_(message.entityId());
        buf.m_130077_(message.bossEventId());
        buf.m_130130_(message.currentPosture());
        buf.m_130130_(message.maxPosture());
        buf.writeBoolean(message.visible());
    }

    public static void handle(PostureHudMessage message, Supplier<NetworkEvent.Context> ctx) {
        var context = ctx.get();
        if (context.getDirection() != NetworkDirection.PLAY_TO_CLIENT) {
            context.setPacketHandled(true);
            return;
        }
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                PostureHudClientState.accept(message)));
        context.setPacketHandled(true);
    }
}
