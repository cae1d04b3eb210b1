// Stand-in for the game: the outcome of a click.
package net.minecraft.world;

public enum InteractionResult {
    PASS,
    FAIL,
    CONSUME,
    SUCCESS_SERVER
}
