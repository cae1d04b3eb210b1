// Stand-in for Fabric API: creates attachment types.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

public final class AttachmentRegistry {
    private static final Map<String, AttachmentType<?>> TYPES = new HashMap<>();

    private AttachmentRegistry() {
    }

    public static <A> AttachmentType<A> create(Identifier id, Consumer<Builder<A>> setup) {
        Builder<A> builder = new Builder<>();
        setup.accept(builder);
        AttachmentType<A> type = new AttachmentType<>(id, builder.initializer, builder.codec);
        TYPES.put(id.toString(), type);
        return type;
    }

    public static AttachmentType<?> get(String id) {
        return TYPES.get(id);
    }

    public static final class Builder<A> {
        private Supplier<A> initializer;
        private Codec<A> codec;

        public Builder<A> initializer(Supplier<A> initializer) {
            this.initializer = initializer;
            return this;
        }

        public Builder<A> persistent(Codec<A> codec) {
            this.codec = codec;
            return this;
        }
    }
}
