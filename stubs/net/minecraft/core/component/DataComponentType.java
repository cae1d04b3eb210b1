// Stand-in for the game: the kind of a component that an item stack may carry.
package net.minecraft.core.component;

public final class DataComponentType<T> {
}
