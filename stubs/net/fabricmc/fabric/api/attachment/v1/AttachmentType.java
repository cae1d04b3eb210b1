// Stand-in for Fabric API: a kind of attached data; with a codec it is saved.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

public record AttachmentType<A>(Identifier identifier, Supplier<A> initializer, Codec<A> codec) {
}
