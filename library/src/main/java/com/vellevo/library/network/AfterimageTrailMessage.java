/*
 * Carries an afterimage trail request to the client: an entity id, start and end positions, a yaw,
 * an image count, a lifetime in ticks, a colour and an alpha. decode must read the fields in
 * exactly the order encode writes them, because the buffer has no field tags. handle drops packets
 * going any other way. For client-bound ones it queues VelleVoAfterimageClient.startTrail through
 * enqueueWork, and only on the client dist.
 */
package com.vellevo.library.network;

import com.vellevo.library.vfx.client.afterimage.VelleVoAfterimageClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public record AfterimageTrailMessage(int entityId, Vec3 from, Vec3 to, float yaw, int count, int lifetimeTicks, int color, float alpha) {
    public static AfterimageTrailMessage decode(FriendlyByteBuf buf) {
        // The four int fields round-trip through the m_130130_/m_130242_ pair, and each position
        // is six raw doubles, from first and then to.
        return new AfterimageTrailMessage(buf.m_130242_(), new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()), new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()), buf.readFloat(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.readFloat());
    }
    public static void encode(AfterimageTrailMessage m, FriendlyByteBuf buf) {
        buf.m_130130_(m.entityId()); buf.writeDouble(m.from().f_82479_); buf.writeDouble(m.from().f_82480_); buf.writeDouble(m.from().f_82481_); buf.writeDouble(m.to().f_82479_); buf.writeDouble(m.to().f_82480_); buf.writeDouble(m.to().f_82481_); buf.writeFloat(m.yaw()); buf.m_130130_(m.count()); buf.m_130130_(m.lifetimeTicks()); buf.m_130130_(m.color()); buf.writeFloat(m.alpha());
    }
    public static void handle(AfterimageTrailMessage m, Supplier<NetworkEvent.Context> ctx) {
        var c = ctx.get();
        // Packets arriving in the other direction are marked handled and dropped, so they never
        // reach client-only code.
        if (c.getDirection() != NetworkDirection.PLAY_TO_CLIENT) { c.setPacketHandled(true); return; }
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> VelleVoAfterimageClient.startTrail(m.entityId(), m.from(), m.to(), m.yaw(), m.count(), m.lifetimeTicks(), m.color(), m.alpha())));
        c.setPacketHandled(true);
    }
}
