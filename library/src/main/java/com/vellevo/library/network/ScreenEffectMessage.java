/*
 * Carries one screen effect to the client: a dimension, a UUID, an int kind, the start tick, a
 * duration, a strength and an ImpactAlgorithm. ScreenEffectHandler.receive takes the whole
 * message. encode and decode must keep the same field order, and the start tick is the only long
 * field.
 */
package com.vellevo.library.network;

import com.vellevo.library.vfx.ImpactAlgorithm;
import com.vellevo.library.vfx.client.ScreenEffectHandler;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public record ScreenEffectMessage(ResourceLocation dimension,
                                  UUID id,
                                  int kind,
                                  long startTick,
                                  int duration,
                                  float strength,
                                  ImpactAlgorithm impactAlgorithm) {
    public static void encode(ScreenEffectMessage m, FriendlyByteBuf buf) {
        buf.m_130085_(m.dimension);
        buf.m_130077_(m.id);
        buf.m_130130_(m.kind);
        buf.writeLong(m.startTick);
        buf.m_130130_(m.duration);
        buf.writeFloat(m.strength);
        // The enum goes through the buffer's own enum write, and decode reads it back with the
        // ImpactAlgorithm class so the matching constant is rebuilt.
        buf.m_130068_(m.impactAlgorithm);
    }
    public static ScreenEffectMessage decode(FriendlyByteBuf buf) {
        // Reads follow encode exactly: location, UUID, kind, long start tick, duration, float
        // strength, then the enum.
        return new ScreenEffectMessage(buf.m_130281_(), buf.m_130259_(), buf.m_130242_(),
                buf.readLong(), buf.m_130242_(), buf.readFloat(), buf.m_130066_(ImpactAlgorithm.class));
    }
    public static void handle(ScreenEffectMessage m, Supplier<NetworkEvent.Context> supplier) {
        var ctx = supplier.get();
        // As with the burst message, non-client-bound packets are still marked handled but do
        // nothing.
        if (ctx.getDirection() == NetworkDirection.PLAY_TO_CLIENT) ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ScreenEffectHandler.receive(m)));
        ctx.setPacketHandled(true);
    }
}
