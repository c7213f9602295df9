// Stand-in for Minecraft's EntityDataSerializer (net.minecraft.network.syncher), written for this project's calls.
package net.minecraft.network.syncher;

import net.minecraft.network.FriendlyByteBuf;

/** Writes and reads one type of synced entity data value. */
public interface EntityDataSerializer<T> {
    void write(FriendlyByteBuf buffer, T value);

    T read(FriendlyByteBuf buffer);

    /** A copy safe to hand to another entity (values of immutable types are returned as they are). */
    default T copy(T value) {
        return value;
    }

    default EntityDataAccessor<T> createAccessor(int id) {
        return new EntityDataAccessor<>(id, this);
    }

    static <T> EntityDataSerializer<T> simple(java.util.function.BiConsumer<FriendlyByteBuf, T> writer,
            java.util.function.Function<FriendlyByteBuf, T> reader) {
        return new EntityDataSerializer<>() {
            @Override
            public void write(FriendlyByteBuf buffer, T value) {
                writer.accept(buffer, value);
            }

            @Override
            public T read(FriendlyByteBuf buffer) {
                return reader.apply(buffer);
            }
        };
    }
}
