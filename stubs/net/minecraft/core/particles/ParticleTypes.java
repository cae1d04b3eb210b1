// Stand-in for the game: particles (nothing is drawn).
package net.minecraft.core.particles;

public enum ParticleTypes {
    POOF,
    HAPPY_VILLAGER,
    ANGRY_VILLAGER
}
