// Stand-in for Minecraft's EntityDataSerializers (net.minecraft.network.syncher), written for this project's calls.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

/** The known serializers, each with a numeric id used on the wire. */
public final class EntityDataSerializers {
    /**
     * Ids follow the registration order of this short list, BYTE 0 through the boolean serializer
     * 5, so they need not equal the ids the game gives the same serializers.
     */
    private static final List<EntityDataSerializer<?>> SERIALIZERS = new ArrayList<>();

    public static final EntityDataSerializer<Byte> BYTE = register(EntityDataSerializer.simple(
            (buf, v) -> buf.writeByte(v), FriendlyByteBuf::readByte));
    /** INT (VarInt on the wire) */
    public static final EntityDataSerializer<Integer> f_135028_ = register(EntityDataSerializer.simple(
            FriendlyByteBuf::m_130130_, FriendlyByteBuf::m_130242_));
    public static final EntityDataSerializer<Long> LONG = register(EntityDataSerializer.simple(
            FriendlyByteBuf::writeVarLong, FriendlyByteBuf::readVarLong));
    /** FLOAT */
    public static final EntityDataSerializer<Float> f_135029_ = register(EntityDataSerializer.simple(
            FriendlyByteBuf::writeFloat, FriendlyByteBuf::readFloat));
    public static final EntityDataSerializer<String> STRING = register(EntityDataSerializer.simple(
            FriendlyByteBuf::m_130070_, FriendlyByteBuf::m_130277_));
    /** BOOLEAN */
    public static final EntityDataSerializer<Boolean> f_135035_ = register(EntityDataSerializer.simple(
            FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean));

    private EntityDataSerializers() {
    }

    public static synchronized <T> EntityDataSerializer<T> register(EntityDataSerializer<T> serializer) {
        if (!SERIALIZERS.contains(serializer)) {
            SERIALIZERS.add(serializer);
        }
        return serializer;
    }

    public static synchronized EntityDataSerializer<?> getSerializer(int id) {
        return id >= 0 && id < SERIALIZERS.size() ? SERIALIZERS.get(id) : null;
    }

    public static synchronized int getSerializedId(EntityDataSerializer<?> serializer) {
        return SERIALIZERS.indexOf(serializer);
    }
}
