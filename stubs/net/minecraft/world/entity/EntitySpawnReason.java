// Stand-in for the game: why a mob was spawned.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    EVENT
}
