// Stand-in for the game: a tag, here simply the set of its members.
package net.minecraft.tags;

import java.util.Set;

public record TagKey<T>(Set<T> members) {
}
