/*
 * Sends a screen burst to the client, keyed by dimension and UUID, with hold ticks, a thickness
 * flag and fade-wait ticks. ScreenEffectHandler.receiveBurst takes the whole message.
 */
package com.vellevo.library.network;

import com.vellevo.library.vfx.ScreenBurstOptions;
import com.vellevo.library.vfx.client.ScreenEffectHandler;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public record ScreenBurstMessage(ResourceLocation dimension, UUID id, ScreenBurstOptions options) {
    public static void encode(ScreenBurstMessage m, FriendlyByteBuf buf) {
        buf.m_130085_(m.dimension);
        buf.m_130077_(m.id);
        buf.m_130130_(m.options.holdTicks());
        buf.writeBoolean(m.options.thickness());
        buf.m_130130_(m.options.fadeWaitTicks());
    }
    public static ScreenBurstMessage decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so these reads follow encode's order: dimension,
        // UUID, hold, thickness, fade wait.
        return new ScreenBurstMessage(buf.m_130281_(), buf.m_130259_(),
                new ScreenBurstOptions(buf.m_130242_(), buf.readBoolean(), buf.m_130242_()));
    }
    public static void handle(ScreenBurstMessage m, Supplier<NetworkEvent.Context> supplier) {
        var ctx = supplier.get();
        // There is no early return: the packet is marked handled in every direction, but work is
        // queued only when it is client-bound.
        if (ctx.getDirection() == NetworkDirection.PLAY_TO_CLIENT) ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ScreenEffectHandler.receiveBurst(m)));
        ctx.setPacketHandled(true);
    }
}
