// Stand-in for the game: spawning a mob near a position.
package net.minecraft.util;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;

public final class SpawnUtil {
    private SpawnUtil() {
    }

    /**
     * Each try picks a column within the range around the position and takes its highest spot,
     * within yRange of the position, that stands on a solid block with room for the mob.
     */
    public static <T extends Entity> Optional<T> trySpawnMob(EntityType<T> type, EntitySpawnReason reason, ServerLevel level,
            BlockPos center, int attempts, int range, int yRange, Strategy strategy, boolean checkCollision) {
        // Strategy, checkCollision and reason are ignored in this stub, while the game's
        // trySpawnMob asks the strategy whether each spot will do.
        for (int attempt = 0; attempt < attempts; attempt++) {
            int x = center.getX() + level.getRandom().nextInt(2 * range + 1) - range;
            int z = center.getZ() + level.getRandom().nextInt(2 * range + 1) - range;
            for (int y = center.getY() + yRange; y >= center.getY() - yRange; y--) {
                BlockPos pos = new BlockPos(x, y, z);
                if (level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP)
                        && level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()
                        && level.getBlockState(pos.above()).getCollisionShape(level, pos.above()).isEmpty()) {
                    T mob = type.create(level);
                    mob.setPos(x + 0.5, y, z + 0.5);
                    level.addFreshEntity(mob);
                    return Optional.of(mob);
                }
            }
        }
        return Optional.empty();
    }

    public enum Strategy {
        ON_TOP_OF_COLLIDER_NO_LEAVES
    }
}
