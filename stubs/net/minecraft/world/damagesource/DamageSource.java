// Stand-in for the game: the cause of a death.
package net.minecraft.world.damagesource;

public final class DamageSource {
}
