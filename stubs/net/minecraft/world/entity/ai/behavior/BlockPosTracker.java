// Stand-in for the game: a fixed block as a position to track.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;

public record BlockPosTracker(BlockPos currentBlockPosition) implements PositionTracker {
}
