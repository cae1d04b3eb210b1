// Stand-in for the game: the sound categories.
package net.minecraft.sounds;

public enum SoundSource {
    PLAYERS,
    NEUTRAL,
    BLOCKS
}
