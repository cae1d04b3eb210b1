// Stand-in for the game: a melon or pumpkin stem on farmland.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class StemBlock extends Block implements BonemealableBlock {
    public StemBlock(String name) {
        super(name, false, null, Blocks.FARMLAND);
    }

    @Override
    public boolean isValidBonemealTarget(Level level, BlockPos pos, BlockState state) {
        return state.getValue(CropBlock.AGE) < 7;
    }
}
