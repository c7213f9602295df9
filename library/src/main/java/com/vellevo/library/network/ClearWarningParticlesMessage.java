/*
 * Tells the client to remove warning particles tied to an entity, and optionally also those inside
 * a radius around a point. The message travels as an int id, three center doubles and a radius
 * double; decode reads them in the same order encode writes them. handle accepts only
 * server-to-client packets and does the clearing on the client work queue. One radius check picks
 * owner-only or owner-or-area clearing for both ground particle types.
 */
package com.vellevo.library.network;

import com.vellevo.library.vfx.client.AttackWarningRingParticle;
import com.vellevo.library.vfx.client.GroundWarningAnnulusParticle;
import com.vellevo.library.vfx.client.GroundWarningCircleParticle;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public record ClearWarningParticlesMessage(int ownerEntityId, Vec3 center, double radius) {
    public static ClearWarningParticlesMessage decode(FriendlyByteBuf buf) {
        return new ClearWarningParticlesMessage(buf.m_130242_(), new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()), buf.readDouble());
    }

    public static void encode(ClearWarningParticlesMessage message, FriendlyByteBuf buf) {
        buf.m_130130_(message.ownerEntityId());
        buf.writeDouble(message.center().f_82479_);
        buf.writeDouble(message.center().f_82480_);
        buf.writeDouble(message.center().f_82481_);
        buf.writeDouble(message.radius());
    }

    public static void handle(ClearWarningParticlesMessage message, Supplier<NetworkEvent.Context> ctx) {
        var context = ctx.get();
        if (context.getDirection() != NetworkDirection.PLAY_TO_CLIENT) {
            context.setPacketHandled(true);
            return;
        }
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            // Ring particles are always cleared by entity id alone; center and radius never affect
            // them.
            AttackWarningRingParticle.clearForEntity(message.ownerEntityId());
            // A radius of zero or less means owner-only clearing. E.g. radius 0 clears circles and
            // annuli by id alone, while 3.5 also passes the center so particles in that area go
            // too.
            if (message.radius() <= 0.0) {
                GroundWarningCircleParticle.clearForOwner(message.ownerEntityId());
                GroundWarningAnnulusParticle.clearForOwner(message.ownerEntityId());
            } else {
                GroundWarningCircleParticle.clearForOwnerOrArea(message.ownerEntityId(), message.center(), message.radius());
                GroundWarningAnnulusParticle.clearForOwnerOrArea(message.ownerEntityId(), message.center(), message.radius());
            }
        }));
        context.setPacketHandled(true);
    }
}
