// Stand-in for the game: the key of a registered thing.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier location) {
}
