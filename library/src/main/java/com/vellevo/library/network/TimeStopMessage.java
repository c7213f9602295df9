/*
 * Carries a time-stop origin and its timing and shape options from server to client. The compact
 * constructor rejects null parts, non-finite coordinates and a negative start tick. encode writes
 * the fields in a fixed sequence, and decode rebuilds the record through that same constructor, so
 * incoming data passes the same checks. handle forwards the message to
 * ScreenEffectHandler.receiveTimeStop on the client's main thread.
 */
package com.vellevo.library.network;

import com.vellevo.library.vfx.TimeStopOptions;
import com.vellevo.library.vfx.client.ScreenEffectHandler;

import java.util.Objects;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/**
 * Network form of a server-chosen time-stop origin and its options. The client
 * only receives the data.
 */
public record TimeStopMessage(
        ResourceLocation dimension,
        UUID id,
        Vec3 center,
        long startTick,
        TimeStopOptions options
) {
    public TimeStopMessage {
        Objects.requireNonNull(dimension);
        Objects.requireNonNull(id);
        Objects.requireNonNull(options);
        Objects.requireNonNull(center);
        // Each of f_82479_, f_82480_ and f_82481_ must be finite and startTick must be at least
        // zero: a NaN or infinite coordinate, or a startTick of -1, throws, while 0 is accepted.
        if (!Double.isFinite(center.f_82479_)
                || !Double.isFinite(center.f_82480_)
                || !Double.isFinite(center.f_82481_)
                || startTick < 0L) {
            throw new IllegalArgumentException("Time-stop origin and start tick must be valid");
        }
    }

    public static void encode(TimeStopMessage message, FriendlyByteBuf buffer) {
        buffer.m_130085_(message.dimension());
        buffer.m_130077_(message.id());
        buffer.writeDouble(message.center().f_82479_);
        buffer.writeDouble(message.center().f_82480_);
        buffer.writeDouble(message.center().f_82481_);
        buffer.writeLong(message.startTick());
        TimeStopOptions options = message.options();
        buffer.m_130130_(options.expandTicks());
        buffer.m_130130_(options.holdTicks());
        buffer.m_130130_(options.retractTicks());
        buffer.writeFloat(options.strength());
        buffer.writeFloat(options.feather());
        buffer.writeFloat(options.frontLead());
        buffer.m_130130_(options.strengthFadeTicks());
    }

    /**
     * Mirrors encode step for step. Java evaluates constructor arguments left to right, so the
     * three doubles land in the Vec3 in written order. The seven option values reach the
     * TimeStopOptions constructor positionally, which ties them to that constructor's parameter
     * order as well as to the write order.
     */
    public static TimeStopMessage decode(FriendlyByteBuf buffer) {
        return new TimeStopMessage(
                buffer.m_130281_(),
                buffer.m_130259_(),
                new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()),
                buffer.readLong(),
                new TimeStopOptions(
                        buffer.m_130242_(),
                        buffer.m_130242_(),
                        buffer.m_130242_(),
                        buffer.readFloat(),
                        buffer.readFloat(),
                        buffer.readFloat(),
                        buffer.m_130242_()
                )
        );
    }

    public static void handle(TimeStopMessage message, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        if (context.getDirection() == NetworkDirection.PLAY_TO_CLIENT) {
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                    Dist.CLIENT,
                    () -> () -> ScreenEffectHandler.receiveTimeStop(message)
            ));
        }
        // Marked handled on both paths, so a message in the wrong direction is consumed without
        // effect.
        context.setPacketHandled(true);
    }
}
