// Stand-in for Minecraft's StringRepresentable (net.minecraft.util), written for this project's calls.
package net.minecraft.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import com.mojang.serialization.Codec;

public interface StringRepresentable {
    /** getSerializedName */
    String m_7912_();

    /** fromEnum: a codec writing each constant as its serialized name. */
    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> m_216439_(Supplier<E[]> values) {
        return new EnumCodec<>(values.get());
    }

    final class EnumCodec<E extends Enum<E> & StringRepresentable> implements Codec<E> {
        private final Map<String, E> byName = new LinkedHashMap<>();

        public EnumCodec(E[] values) {
            for (E value : values) {
                byName.put(value.m_7912_(), value);
            }
        }

        /** byName, or the fallback when the name is unknown or null. */
        public E m_262792_(String name, E fallback) {
            E value = name == null ? null : byName.get(name);
            return value != null ? value : fallback;
        }

        @Override
        public Object encode(E value) {
            return value.m_7912_();
        }

        @Override
        public E decode(Object data) {
            E value = data instanceof String name ? byName.get(name) : null;
            if (value == null) {
                throw new IllegalArgumentException("Unknown element name: " + data);
            }
            return value;
        }
    }
}
