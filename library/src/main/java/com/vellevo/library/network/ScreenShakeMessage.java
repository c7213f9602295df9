/*
 * Carries one camera-shake curve from server to client: encode writes the five components into the
 * buffer, and decode reads them back in the same order to rebuild the record. handle then passes
 * the values to ScreenShakeHandler.trigger on the client's main thread. A packet arriving in any
 * other direction is marked handled and dropped without touching client code.
 */
package com.vellevo.library.network;

import com.vellevo.library.vfx.client.ScreenShakeHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/**
 * Camera shake payload sent to one client. The two-argument constructor builds
 * a curve with no fade-in and no hold. {@link ScreenShakeHandler} owns the
 * client-side rendering state.
 */
public record ScreenShakeMessage(
        int fadeInTicks,
        int holdTicks,
        int fadeOutTicks,
        float intensity,
        boolean screenTranslation
) {
    public ScreenShakeMessage(int durationTicks, float intensity) {
        this(0, 0, durationTicks, intensity, false);
    }

    /**
     * Keeps the full three-phase curve but fixes screenTranslation to false, so only the
     * five-argument form can turn it on.
     */
    public ScreenShakeMessage(int fadeInTicks, int holdTicks, int fadeOutTicks, float intensity) {
        this(fadeInTicks, holdTicks, fadeOutTicks, intensity, false);
    }

    /**
     * Reads the fields in exactly the order encode writes them; adding, removing or reordering a
     * field on one side without the other misaligns every later read.
     */
    public static ScreenShakeMessage decode(FriendlyByteBuf buffer) {
        return new ScreenShakeMessage(
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.readFloat(),
                buffer.readBoolean()
        );
    }

    public static void encode(ScreenShakeMessage message, FriendlyByteBuf buffer) {
        buffer.m_130130_(message.fadeInTicks());
        buffer.m_130130_(message.holdTicks());
        buffer.m_130130_(message.fadeOutTicks());
        buffer.writeFloat(message.intensity());
        buffer.writeBoolean(message.screenTranslation());
    }

    public static void handle(ScreenShakeMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        if (context.getDirection() != NetworkDirection.PLAY_TO_CLIENT) {
            context.setPacketHandled(true);
            return;
        }
        // enqueueWork moves the call off the network thread, and DistExecutor.unsafeRunWhenOn runs
        // the inner lambda only on the client dist, so a dedicated server never touches
        // ScreenShakeHandler.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ScreenShakeHandler.trigger(
                        message.fadeInTicks(),
                        message.holdTicks(),
                        message.fadeOutTicks(),
                        message.intensity(),
                        message.screenTranslation()
                )
        ));
        context.setPacketHandled(true);
    }
}
