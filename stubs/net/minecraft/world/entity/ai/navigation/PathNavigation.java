// Stand-in for the game: a villager's navigation.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public final class PathNavigation {
    private Vec3 target;

    public Path createPath(BlockPos pos, int accuracy) {
        // Never null here; the game gives null when unreachable.
        return new Path();
    }

    public void moveTo(double x, double y, double z, double speedModifier) {
        target = new Vec3(x, y, z);
    }

    public void stop() {
        target = null;
    }

    public Vec3 getTarget() {
        return target;
    }
}
