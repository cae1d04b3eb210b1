// Stand-in for Mojang's codec library: codecs that really encode to and decode from Gson's JsonElement.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.Optional;
import java.util.function.Function;

public final class Codec<A> {
    public static final Codec<String> STRING = new Codec<>(JsonPrimitive::new, JsonElement::getAsString);
    public static final Codec<Boolean> BOOL = new Codec<>(JsonPrimitive::new, JsonElement::getAsBoolean);
    public static final Codec<Long> LONG = new Codec<>(JsonPrimitive::new, JsonElement::getAsLong);

    private final Function<A, JsonElement> encoder;
    private final Function<JsonElement, A> decoder;

    public Codec(Function<A, JsonElement> encoder, Function<JsonElement, A> decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public JsonElement encode(A value) {
        return encoder.apply(value);
    }

    public A decode(JsonElement json) {
        return decoder.apply(json);
    }

    public <S> Codec<S> xmap(Function<A, S> to, Function<S, A> from) {
        return new Codec<>(value -> encode(from.apply(value)), json -> to.apply(decode(json)));
    }

    /**
     * An absent field decodes as empty; an empty value writes no field.
     */
    public MapCodec<Optional<A>> optionalFieldOf(String name) {
        return new MapCodec<>((value, object) -> value.ifPresent(present -> object.add(name, encode(present))),
                object -> object.has(name) ? Optional.of(decode(object.get(name))) : Optional.empty());
    }

    public MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        MapCodec<Optional<A>> field = optionalFieldOf(name);
        return new MapCodec<>((value, object) -> field.encode(Optional.of(value), object),
                object -> field.decode(object).orElse(defaultValue));
    }
}
