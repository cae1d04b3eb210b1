// Stand-in for the game: the data a block keeps beside its state.
package net.minecraft.world.level.block.entity;

public interface BlockEntity {
}
