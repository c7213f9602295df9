// Stand-in for Forge's SimpleChannel (net.minecraftforge.network.simple), written for this project's calls.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * A message channel. Messages sent to players are encoded to bytes and recorded per player; a message for the
 * local client's player is decoded from those bytes and handled on the client.
 */
public class SimpleChannel {
    private record MessageCodec<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                   Function<FriendlyByteBuf, M> decoder,
                                   BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                                   Optional<NetworkDirection> direction) {
    }

    /** One message as it went out: the recipient, the message object and its encoded bytes. */
    public record SentMessage(ServerPlayer player, Object message, byte[] payload) {
    }

    private final ResourceLocation name;
    private final String protocolVersion;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Integer, MessageCodec<?>> byIndex = new LinkedHashMap<>();
    private final Map<Class<?>, MessageCodec<?>> byType = new LinkedHashMap<>();
    private final List<SentMessage> sent = new ArrayList<>();

    public SimpleChannel(ResourceLocation name, String protocolVersion, Predicate<String> clientAcceptedVersions,
                         Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.protocolVersion = protocolVersion;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public synchronized <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                                 Function<FriendlyByteBuf, M> decoder,
                                                 BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
                                                 Optional<NetworkDirection> networkDirection) {
        if (index < 0 || index > 255) {
            throw new IllegalArgumentException("Message index out of range: " + index);
        }
        if (byIndex.containsKey(index)) {
            throw new IllegalArgumentException("Message index " + index + " is already used on " + name);
        }
        if (byType.containsKey(messageType)) {
            throw new IllegalArgumentException("Message type " + messageType.getName() + " is already registered on " + name);
        }
        MessageCodec<M> codec = new MessageCodec<>(index, messageType, encoder, decoder, messageConsumer, networkDirection);
        byIndex.put(index, codec);
        byType.put(messageType, codec);
    }

    /** Encodes the message once and delivers it to every player of the target. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        byte[] payload = encode(message, NetworkDirection.PLAY_TO_CLIENT);
        for (ServerPlayer player : target.players()) {
            synchronized (this) {
                sent.add(new SentMessage(player, message, payload));
            }
            // Only the local client's player gets the message decoded and handled, at once and on
            // the sending thread. Every other recipient is only recorded. Forge's channel instead
            // writes the packet to each player's connection and handles it later on the receiving
            // side.
            if (isLocalClientPlayer(player)) {
                receiveOnClient(payload);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <M> byte[] encode(M message, NetworkDirection direction) {
        MessageCodec<M> codec;
        synchronized (this) {
            codec = (MessageCodec<M>) byType.get(message.getClass());
        }
        if (codec == null) {
            throw new IllegalArgumentException("Message " + message.getClass().getName() + " is not registered on " + name);
        }
        if (codec.direction().isPresent() && codec.direction().get() != direction) {
            throw new IllegalStateException("Message " + message.getClass().getName() + " may only go "
                    + codec.direction().get() + ", not " + direction);
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        buffer.writeByte(codec.index());
        codec.encoder().accept(message, buffer);
        return buffer.array();
    }

    private static boolean isLocalClientPlayer(ServerPlayer player) {
        Minecraft client = Minecraft.m_91087_();
        if (client == null || client.f_91074_ == null) {
            return false;
        }
        UUID local = ((Entity) client.f_91074_).m_20148_();
        return local.equals(player.m_20148_());
    }

    /** Decodes the bytes and runs the message's handler with a client-bound context. */
    @SuppressWarnings("unchecked")
    private void receiveOnClient(byte[] payload) {
        FriendlyByteBuf buffer = new FriendlyByteBuf(payload);
        int index = buffer.readUnsignedByte();
        MessageCodec<Object> codec;
        synchronized (this) {
            codec = (MessageCodec<Object>) byIndex.get(index);
        }
        if (codec == null) {
            throw new IllegalStateException("Received unknown message index " + index + " on " + name);
        }
        Object decoded = codec.decoder().apply(buffer);
        if (buffer.readableBytes() > 0) {
            throw new IllegalStateException("Message " + codec.type().getName() + " left " + buffer.readableBytes()
                    + " bytes unread on " + name);
        }
        // The context carries a null connection. A Forge context is tied to the network connection
        // the message came in on.
        NetworkEvent.Context context = new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null);
        codec.handler().accept(decoded, () -> context);
    }

    public ResourceLocation getName() {
        return name;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    /** Whether both sides accept this channel's protocol version (the loopback connection checks it). */
    public boolean acceptsOwnVersion() {
        return clientAcceptedVersions.test(protocolVersion) && serverAcceptedVersions.test(protocolVersion);
    }

    /** Registered message types in index order. */
    public synchronized List<Class<?>> messageTypes() {
        List<Class<?>> out = new ArrayList<>();
        for (MessageCodec<?> codec : byIndex.values()) {
            out.add(codec.type());
        }
        return out;
    }

    /** Every message sent so far, in order. */
    public synchronized List<SentMessage> sent() {
        return List.copyOf(sent);
    }

    /** The messages sent to that player (matched by UUID), in order. */
    public synchronized List<Object> sentTo(ServerPlayer player) {
        List<Object> out = new ArrayList<>();
        for (SentMessage message : sent) {
            if (message.player().m_20148_().equals(player.m_20148_())) {
                out.add(message.message());
            }
        }
        return out;
    }

    /** The messages of one type sent to that player, in order. */
    public synchronized <M> List<M> sentTo(ServerPlayer player, Class<M> type) {
        List<M> out = new ArrayList<>();
        for (Object message : sentTo(player)) {
            if (type.isInstance(message)) {
                out.add(type.cast(message));
            }
        }
        return out;
    }

    public synchronized void clearSent() {
        sent.clear();
    }
}
