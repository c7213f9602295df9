// Stand-in for DataFixerUpper's RecordCodecBuilder (com.mojang.serialization.codecs), written for this project's calls.
package com.mojang.serialization.codecs;

import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

/**
 * Builds a record codec: each field is a MapCodec bound to its getter; {@code group(...).apply(instance, ctor)}
 * writes every field into one map and reads them back into the constructor.
 */
public final class RecordCodecBuilder<O, F> {
    private final BiConsumer<O, Map<String, Object>> encoder;
    private final Function<Map<String, ?>, F> decoder;

    private RecordCodecBuilder(BiConsumer<O, Map<String, Object>> encoder, Function<Map<String, ?>, F> decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    /**
     * Fields here write into and read from a plain Java map and fail by throwing, where
     * DataFixerUpper's go through DynamicOps and report failures as DataResult values.
     */
    public static <O, F> RecordCodecBuilder<O, F> field(MapCodec<F> codec, Function<O, F> getter) {
        return new RecordCodecBuilder<>((o, out) -> codec.encode(getter.apply(o), out), codec::decode);
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return new MapCodec<>() {
            @Override
            public void encode(O value, Map<String, Object> out) {
                record.encoder.accept(value, out);
            }

            @Override
            public O decode(Map<String, ?> in) {
                return record.decoder.apply(in);
            }
        };
    }

    /** Encodes every field into one map; decodes them in order and hands the values to the constructor. */
    @SuppressWarnings("unchecked")
    private static <O, R> RecordCodecBuilder<O, R> build(RecordCodecBuilder<O, ?>[] fields, Function<Object[], R> constructor) {
        return new RecordCodecBuilder<>((o, out) -> {
            for (RecordCodecBuilder<O, ?> field : fields) {
                field.encoder.accept(o, out);
            }
        }, in -> {
            Object[] values = new Object[fields.length];
            for (int i = 0; i < fields.length; i++) {
                values[i] = fields[i].decoder.apply(in);
            }
            return constructor.apply(values);
        });
    }

    /** The groups of the arities the project builds. */
    public static final class Instance<O> {
        /**
         * Only groups of 2, 5 and 7 fields exist here, where DataFixerUpper's Instance offers
         * group for every arity from 1 to 16.
         */
        public <T1, T2> P2<O, T1, T2> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
            return new P2<>(new RecordCodecBuilder[] {t1, t2});
        }

        public <T1, T2, T3, T4, T5> P5<O, T1, T2, T3, T4, T5> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2,
                RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5) {
            return new P5<>(new RecordCodecBuilder[] {t1, t2, t3, t4, t5});
        }

        public <T1, T2, T3, T4, T5, T6, T7> P7<O, T1, T2, T3, T4, T5, T6, T7> group(RecordCodecBuilder<O, T1> t1,
                RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4,
                RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7) {
            return new P7<>(new RecordCodecBuilder[] {t1, t2, t3, t4, t5, t6, t7});
        }
    }

    @SuppressWarnings("unchecked")
    public record P2<O, T1, T2>(RecordCodecBuilder<O, ?>[] fields) {
        /**
         * The instance argument is ignored here, where DataFixerUpper applies the constructor
         * function through it.
         */
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, Function2<T1, T2, R> function) {
            return build(fields, v -> function.apply((T1) v[0], (T2) v[1]));
        }
    }

    @SuppressWarnings("unchecked")
    public record P5<O, T1, T2, T3, T4, T5>(RecordCodecBuilder<O, ?>[] fields) {
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, Function5<T1, T2, T3, T4, T5, R> function) {
            return build(fields, v -> function.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4]));
        }
    }

    @SuppressWarnings("unchecked")
    public record P7<O, T1, T2, T3, T4, T5, T6, T7>(RecordCodecBuilder<O, ?>[] fields) {
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, Function7<T1, T2, T3, T4, T5, T6, T7, R> function) {
            return build(fields, v -> function.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6]));
        }
    }

    @FunctionalInterface
    public interface Function2<T1, T2, R> {
        R apply(T1 t1, T2 t2);
    }

    @FunctionalInterface
    public interface Function5<T1, T2, T3, T4, T5, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5);
    }

    @FunctionalInterface
    public interface Function7<T1, T2, T3, T4, T5, T6, T7, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7);
    }
}
