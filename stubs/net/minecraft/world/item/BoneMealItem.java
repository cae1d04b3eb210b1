// Stand-in for the game: bone meal on plants.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class BoneMealItem {
    private BoneMealItem() {
    }

    /**
     * A plant that accepts bone meal grows one age step, and one bone meal is used.
     */
    public static boolean growCrop(ItemStack stack, Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof BonemealableBlock plant) || !plant.isValidBonemealTarget(level, pos, state)) {
            return false;
        }
        // Game crops gain two to five ages per use.
        level.setBlockAndUpdate(pos, state.setValue(CropBlock.AGE, state.getValue(CropBlock.AGE) + 1));
        stack.shrink(1);
        return true;
    }

    public static void addGrowthParticles(Level level, BlockPos pos, int count) {
    }
}
