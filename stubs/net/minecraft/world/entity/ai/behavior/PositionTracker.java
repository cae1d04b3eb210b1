// Stand-in for the game: a position to walk to or look at.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;

public interface PositionTracker {
    BlockPos currentBlockPosition();
}
