// Stand-in for DataFixerUpper's MapCodec (com.mojang.serialization), written for this project's calls.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import com.mojang.serialization.codecs.RecordCodecBuilder;

/** Encodes a value as entries of a map (a field, or a whole record). */
public abstract class MapCodec<A> {
    public abstract void encode(A value, Map<String, Object> out);

    public abstract A decode(Map<String, ?> in);

    /** Binds this field to the record getter that reads it. */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.field(this, getter);
    }

    /** This map codec as a codec of maps. */
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return Codec.of(value -> {
            Map<String, Object> out = new LinkedHashMap<>();
            self.encode(value, out);
            return out;
        }, data -> {
            // A non-map throws here, where DataFixerUpper would report a DataResult error instead.
            if (!(data instanceof Map<?, ?> map)) {
                throw new IllegalArgumentException("Not a map: " + data);
            }
            @SuppressWarnings("unchecked")
            Map<String, ?> fields = (Map<String, ?>) map;
            return self.decode(fields);
        });
    }
}
