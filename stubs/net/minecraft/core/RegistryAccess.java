// Stand-in for the game: the registries; a profession is made from its key alone.
package net.minecraft.core;

public final class RegistryAccess {
}
