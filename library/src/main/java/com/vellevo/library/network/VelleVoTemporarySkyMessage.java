/*
 * Server-to-client packet that shows a sky mode for a number of ticks. The id string goes first
 * and the duration second as a var-int. Only packets bound for the client reach the client
 * handler, which runs from the main-thread work queue.
 */
package com.vellevo.library.network;

import com.vellevo.library.sky.client.VelleVoSkyClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public record VelleVoTemporarySkyMessage(String skyModeId, int durationTicks) {
    public static VelleVoTemporarySkyMessage decode(FriendlyByteBuf buf) {
        return new VelleVoTemporarySkyMessage(buf.m_130277_(), buf.m_130242_());
    }

    public static void encode(VelleVoTemporarySkyMessage message, FriendlyByteBuf buf) {
        // Write order must match decode, id then duration; a var-int keeps tick counts below 128
        // to one byte and below 16384 to two.
        buf.m_130070_(message.skyModeId());
        buf.m_130130_(message.durationTicks());
    }

    public static void handle(VelleVoTemporarySkyMessage message, Supplier<NetworkEvent.Context> ctx) {
        var context = ctx.get();
        if (context.getDirection() != NetworkDirection.PLAY_TO_CLIENT) {
            context.setPacketHandled(true);
            return;
        }
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                VelleVoSkyClientPacketHandler.handleTemporarySky(message.skyModeId(), message.durationTicks())));
        context.setPacketHandled(true);
    }
}
