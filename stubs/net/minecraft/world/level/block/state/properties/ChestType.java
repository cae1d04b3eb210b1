// Stand-in for the game: a chest alone or one half of a double one.
package net.minecraft.world.level.block.state.properties;

public enum ChestType {
    SINGLE,
    LEFT,
    RIGHT
}
