/*
 * Server-to-client packet holding one sky mode id. Decode and encode read and write that single
 * UTF string in the same way, and the client applies the mode on the main thread.
 */
package com.vellevo.library.network;

import com.vellevo.library.sky.client.VelleVoSkyClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public record VelleVoSkyModeMessage(String skyModeId) {
    public static VelleVoSkyModeMessage decode(FriendlyByteBuf buf) {
        return new VelleVoSkyModeMessage(buf.m_130277_());
    }

    public static void encode(VelleVoSkyModeMessage message, FriendlyByteBuf buf) {
        buf.m_130070_(message.skyModeId());
    }

    public static void handle(VelleVoSkyModeMessage message, Supplier<NetworkEvent.Context> ctx) {
        var context = ctx.get();
        // Packets arriving in any other direction are marked handled and dropped without effect.
        if (context.getDirection() != NetworkDirection.PLAY_TO_CLIENT) {
            context.setPacketHandled(true);
            return;
        }
        // DistExecutor keeps the client-only handler from running or loading on a dedicated
        // server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                VelleVoSkyClientPacketHandler.handleSkyMode(message.skyModeId())));
        context.setPacketHandled(true);
    }
}
