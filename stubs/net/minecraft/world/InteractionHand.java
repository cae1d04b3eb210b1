// Stand-in for the game: the hand a player clicks with.
package net.minecraft.world;

/**
 * There is no OFF_HAND here, unlike the game.
 */
public enum InteractionHand {
    MAIN_HAND
}
