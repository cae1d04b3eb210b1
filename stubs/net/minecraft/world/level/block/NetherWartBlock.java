// Stand-in for the game: nether wart on soul sand.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class NetherWartBlock extends Block {
    public static final Property<Integer> AGE = CropBlock.AGE;

    public NetherWartBlock() {
        super("nether_wart", false, null, Blocks.SOUL_SAND);
    }

    @Override
    protected List<ItemStack> drops(BlockState state) {
        // A ripe wart gives exactly 2 here, while the game gives 2 to 4.
        return List.of(new ItemStack(Items.NETHER_WART, state.getValue(AGE) == 3 ? 2 : 1));
    }
}
