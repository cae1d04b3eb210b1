// Stand-in for the game: an entity's block as a position to track.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

public final class EntityTracker implements PositionTracker {
    private final Entity entity;

    /**
     * trackEyeHeight is ignored here.
     */
    public EntityTracker(Entity entity, boolean trackEyeHeight) {
        this.entity = entity;
    }

    @Override
    public BlockPos currentBlockPosition() {
        return entity.blockPosition();
    }
}
