// Stand-in for the game: a block; all but air, water and plants are full solid cubes.
package net.minecraft.world.level.block;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String name;
    private final boolean hasCollision;
    private final Item drop;
    private final Block soil;

    public Block(String name, boolean hasCollision) {
        this(name, hasCollision, null, null);
    }

    /**
     * Broken, the block gives the drop item, if any; it stands only on the soil block, if any.
     */
    public Block(String name, boolean hasCollision, Item drop, Block soil) {
        this.name = name;
        this.hasCollision = hasCollision;
        this.drop = drop;
        this.soil = soil;
    }

    public BlockState defaultBlockState() {
        return new BlockState(this, Map.of());
    }

    public boolean hasCollision() {
        return hasCollision;
    }

    public boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        return soil == null || standsOn(level, pos, soil);
    }

    protected List<ItemStack> drops(BlockState state) {
        return drop == null ? List.of() : List.of(new ItemStack(drop, 1));
    }

    protected static boolean standsOn(Level level, BlockPos pos, Block soil) {
        return level.getBlockState(pos.below()).is(soil);
    }

    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool) {
        // Tool, block entity and breaker are ignored here, while the game rolls the block's loot
        // table with them.
        return state.getBlock().drops(state);
    }

    /**
     * Item entities are not modelled: a stack popped into the world is gone.
     */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
    }

    @Override
    public String toString() {
        return name;
    }
}
