// Stand-in for Mojang's codec library: a record codec of six fields in one JSON object.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Function;

public record RecordCodecBuilder<O, F>(MapCodec<F> field, Function<O, F> getter) {
    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    private void write(O value, JsonObject object) {
        field.encoder().accept(getter.apply(value), object);
    }

    public static final class Instance<O> {
        /**
         * Takes exactly six fields here; Mojang's builder groups from one to sixteen.
         */
        public <T1, T2, T3, T4, T5, T6> Group6<O, T1, T2, T3, T4, T5, T6> group(
                RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3,
                RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5, RecordCodecBuilder<O, T6> f6) {
            return new Group6<>(f1, f2, f3, f4, f5, f6);
        }
    }

    public record Group6<O, T1, T2, T3, T4, T5, T6>(
            RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3,
            RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5, RecordCodecBuilder<O, T6> f6) {
        public Codec<O> apply(Instance<O> instance, Function6<T1, T2, T3, T4, T5, T6, O> constructor) {
            return new Codec<>(value -> {
                JsonObject object = new JsonObject();
                List.of(f1, f2, f3, f4, f5, f6).forEach(field -> field.write(value, object));
                return object;
            }, json -> {
                // A non-object input throws here, where the real codec returns a failed result.
                JsonObject object = json.getAsJsonObject();
                return constructor.apply(f1.field.decoder().apply(object), f2.field.decoder().apply(object),
                        f3.field.decoder().apply(object), f4.field.decoder().apply(object), f5.field.decoder().apply(object),
                        f6.field.decoder().apply(object));
            });
        }
    }

    public interface Function6<T1, T2, T3, T4, T5, T6, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6);
    }
}
