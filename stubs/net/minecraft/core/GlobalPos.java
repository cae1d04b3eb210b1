// Stand-in for the game: a block position in a dimension.
package net.minecraft.core;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record GlobalPos(ResourceKey<Level> dimension, BlockPos pos) {
    /**
     * One string here; the game's codec writes an object with dimension and pos fields.
     */
    public static final Codec<GlobalPos> CODEC = Codec.STRING.xmap(GlobalPos::parse,
            value -> value.dimension.location() + " " + value.pos.getX() + " " + value.pos.getY() + " " + value.pos.getZ());

    public static GlobalPos of(ResourceKey<Level> dimension, BlockPos pos) {
        return new GlobalPos(dimension, pos);
    }

    private static GlobalPos parse(String text) {
        String[] parts = text.split(" ");
        return new GlobalPos(new ResourceKey<>(Identifier.parse(parts[0])),
                new BlockPos(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3])));
    }
}
