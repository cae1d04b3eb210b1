// Stand-in for the game: a kind of entity, which makes new ones.
package net.minecraft.world.entity;

import java.util.function.Function;

import net.minecraft.server.level.ServerLevel;

public record EntityType<T extends Entity>(Function<ServerLevel, T> factory) {
    public T create(ServerLevel level) {
        return factory.apply(level);
    }
}
