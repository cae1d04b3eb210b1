// Stand-in for Mojang's codec library: codecs that really encode to and decode from Gson's JsonElement.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.Optional;
import java.util.function.Function;

public record Codec<A>(Function<A, JsonElement> encoder, Function<JsonElement, A> decoder) {
    public static final Codec<String> STRING = new Codec<>(JsonPrimitive::new, JsonElement::getAsString);
    public static final Codec<Boolean> BOOL = new Codec<>(JsonPrimitive::new, JsonElement::getAsBoolean);
    public static final Codec<Long> LONG = new Codec<>(JsonPrimitive::new, JsonElement::getAsLong);

    public <S> Codec<S> xmap(Function<A, S> to, Function<S, A> from) {
        return new Codec<>(value -> encoder.apply(from.apply(value)), json -> to.apply(decoder.apply(json)));
    }

    /**
     * An absent field decodes as empty; an empty value writes no field.
     */
    public MapCodec<Optional<A>> optionalFieldOf(String name) {
        return new MapCodec<>((value, object) -> value.ifPresent(present -> object.add(name, encoder.apply(present))),
                object -> object.has(name) ? Optional.of(decoder.apply(object.get(name))) : Optional.empty());
    }

    public MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        MapCodec<Optional<A>> field = optionalFieldOf(name);
        // Writes the field even when it equals the default; Mojang's codec library leaves such a
        // field out.
        return new MapCodec<>((value, object) -> field.encoder().accept(Optional.of(value), object),
                object -> field.decoder().apply(object).orElse(defaultValue));
    }
}
