// Stand-in for the game: a sweet berry bush on dirt or farmland.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class SweetBerryBushBlock extends Block implements BonemealableBlock {
    public static final Property<Integer> AGE = CropBlock.AGE;

    public SweetBerryBushBlock() {
        super("sweet_berry_bush", false);
    }

    @Override
    public boolean isValidBonemealTarget(Level level, BlockPos pos, BlockState state) {
        return state.getValue(AGE) < 3;
    }

    @Override
    public boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        // The bush survives only on dirt or farmland here, while the game also accepts grass,
        // podzol and similar soils.
        return standsOn(level, pos, Blocks.DIRT) || standsOn(level, pos, Blocks.FARMLAND);
    }
}
