// Stand-in for the game: where a villager walks.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.behavior.BlockPosTracker;
import net.minecraft.world.entity.ai.behavior.PositionTracker;

public final class WalkTarget {
    private final PositionTracker target;
    private final int closeEnoughDist;

    /**
     * The speedModifier is dropped here; the game keeps it for getSpeedModifier.
     */
    public WalkTarget(PositionTracker target, float speedModifier, int closeEnoughDist) {
        this.target = target;
        this.closeEnoughDist = closeEnoughDist;
    }

    public WalkTarget(BlockPos pos, float speedModifier, int closeEnoughDist) {
        this(new BlockPosTracker(pos), speedModifier, closeEnoughDist);
    }

    public PositionTracker getTarget() {
        return target;
    }

    public int getCloseEnoughDist() {
        return closeEnoughDist;
    }
}
