// Stand-in for the game: a crop on farmland.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class CropBlock extends Block implements BonemealableBlock {
    public static final Property<Integer> AGE = new Property<>("age", 0);

    private final int maxAge;
    private final Item seed;
    private final Item produce;

    public CropBlock(String name, int maxAge, Item seed, Item produce) {
        super(name, false, null, Blocks.FARMLAND);
        this.maxAge = maxAge;
        this.seed = seed;
        this.produce = produce;
    }

    public boolean isMaxAge(BlockState state) {
        return state.getValue(AGE) >= maxAge;
    }

    @Override
    public boolean isValidBonemealTarget(Level level, BlockPos pos, BlockState state) {
        return !isMaxAge(state);
    }

    @Override
    protected List<ItemStack> drops(BlockState state) {
        if (!isMaxAge(state)) {
            return List.of(new ItemStack(seed, 1));
        }
        // Crop drops here are fixed counts, while the game adds a random number of extra seeds or
        // produce.
        return seed == produce ? List.of(new ItemStack(produce, 2)) : List.of(new ItemStack(produce, 1), new ItemStack(seed, 2));
    }
}
