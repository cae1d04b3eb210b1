/*
 * Static helpers that let a farmer villager use a chest or barrel. They check whether a block
 * counts as storage, resolve its inventory while refusing unloaded or locked blocks, and pick a
 * reachable tile to stand on beside it. getContainer hands chests to ChestBlock.getContainer so
 * double chests come back as one container. findStandingPosition filters candidate tiles through
 * canStandAt and then asks the villager's own navigation for a full path.
 */
package pl.quavivia.farmerai;

import java.util.Iterator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.pathfinder.Path;

final class FarmerStorage {
    private FarmerStorage() {
    }

    /**
     * Matches any ChestBlock (so trapped chests too) or a barrel, but ignores load state and
     * locks, so getContainer may still return null for a matching block.
     */
    static boolean isSupported(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.getBlock() instanceof ChestBlock || state.is(Blocks.BARREL);
    }

    static Container getContainer(Level level, BlockPos pos) {
        // An unloaded position yields null before its block or block entity is read.
        if (!level.isLoaded(pos)) {
            return null;
        }

        BlockState state = level.getBlockState(pos);
        BlockEntity blockEntity = level.getBlockEntity(pos);

        if (blockEntity instanceof BaseContainerBlockEntity container && container.isLocked()) {
            return null;
        }

        if (state.getBlock() instanceof ChestBlock chestBlock) {
            // A double chest's combined container spans both halves, so a lock on either half
            // refuses the whole thing.
            if (state.getValue(ChestBlock.TYPE) != ChestType.SINGLE) {
                BlockEntity connected = level.getBlockEntity(ChestBlock.getConnectedBlockPos(pos, state));
                if (connected instanceof BaseContainerBlockEntity locked && locked.isLocked()) {
                    return null;
                }
            }

            // With false, a chest that vanilla treats as blocked, such as one covered from above,
            // also yields null.
            return ChestBlock.getContainer(chestBlock, state, level, pos, false);
        }

        if (state.is(Blocks.BARREL)) {
            // A barrel without a container block entity yields null.
            return blockEntity instanceof Container container ? container : null;
        }

        return null;
    }

    /**
     * Tests 12 tiles, the four horizontal neighbours at one below, level with and one above the
     * storage. Of those with a reachable path it keeps the nearest to the villager by squared
     * distance; ties keep the first found, and null means none worked.
     */
    static BlockPos findStandingPosition(Level level, Villager villager, BlockPos storagePos) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        PathNavigation navigation = villager.getNavigation();

        for (int y = -1; y <= 1; y++) {
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                BlockPos candidate = storagePos.relative(direction).offset(0, y, 0);
                if (!canStandAt(level, candidate)) {
                    continue;
                }

                // Accuracy 0 demands a path ending on the candidate itself; canReach is false for
                // partial paths.
                Path path = navigation.createPath(candidate, 0);
                if (path == null || !path.canReach()) {
                    continue;
                }

                double distance = candidate.distSqr(villager.blockPosition());
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = candidate.immutable();
                }
            }
        }

        return best;
    }

    private static boolean canStandAt(Level level, BlockPos pos) {
        if (!level.isLoaded(pos) || !level.isLoaded(pos.above())) {
            return false;
        }

        BlockState feetState = level.getBlockState(pos);
        BlockState headState = level.getBlockState(pos.above());
        // Feet and head blocks must have no collision and the block below needs a sturdy top face.
        return feetState.getCollisionShape(level, pos).isEmpty()
                && headState.getCollisionShape(level, pos.above()).isEmpty()
                && level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP);
    }
}
