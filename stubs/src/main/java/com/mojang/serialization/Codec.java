// Stand-in for DataFixerUpper's Codec (com.mojang.serialization), written for this project's calls.
package com.mojang.serialization;

import java.util.Map;
import java.util.function.Function;

/**
 * Encodes values to a plain data form (Map for records, Number, String, Boolean) and decodes them back.
 * Decoding bad data throws IllegalArgumentException.
 */
public interface Codec<A> {
    Codec<Integer> INT = primitive(Integer.class, n -> ((Number) n).intValue());
    Codec<Long> LONG = primitive(Long.class, n -> ((Number) n).longValue());
    Codec<Float> FLOAT = primitive(Float.class, n -> ((Number) n).floatValue());
    Codec<Double> DOUBLE = primitive(Double.class, n -> ((Number) n).doubleValue());
    Codec<Boolean> BOOL = of(v -> v, d -> {
        if (d instanceof Boolean b) {
            return b;
        }
        throw new IllegalArgumentException("Not a boolean: " + d);
    });
    Codec<String> STRING = of(v -> v, d -> {
        if (d instanceof String s) {
            return s;
        }
        throw new IllegalArgumentException("Not a string: " + d);
    });

    Object encode(A value);

    /**
     * DataFixerUpper's Codec decodes through a DynamicOps and reports failure in a DataResult;
     * here there is no ops argument and failure is an exception.
     */
    A decode(Object data);

    static <A> Codec<A> of(Function<A, Object> encoder, Function<Object, A> decoder) {
        return new Codec<>() {
            @Override
            public Object encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decode(Object data) {
                return decoder.apply(data);
            }
        };
    }

    private static <N extends Number> Codec<N> primitive(Class<N> type, Function<Object, N> convert) {
        return of(v -> v, d -> {
            if (d instanceof Number) {
                return convert.apply(d);
            }
            throw new IllegalArgumentException("Not a number: " + d + " (expected " + type.getSimpleName() + ")");
        });
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        Codec<A> self = this;
        return of(b -> self.encode(from.apply(b)), d -> to.apply(self.decode(d)));
    }

    /** A required field of a record. */
    default MapCodec<A> fieldOf(String name) {
        return field(name, true, null);
    }

    /** A field that takes the default value when absent. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return field(name, false, defaultValue);
    }

    private MapCodec<A> field(String name, boolean required, A defaultValue) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public void encode(A value, Map<String, Object> out) {
                // Writes the key even when the value equals an optional field's default, whereas
                // DataFixerUpper's optionalFieldOf leaves such a field out.
                out.put(name, self.encode(value));
            }

            @Override
            public A decode(Map<String, ?> in) {
                if (in.containsKey(name)) {
                    return self.decode(in.get(name));
                }
                if (required) {
                    throw new IllegalArgumentException("No key " + name + " in " + in);
                }
                return defaultValue;
            }
        };
    }
}
