// Stand-in for the game: the blocks the mod and its host use.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class Blocks {
    public static final Block AIR = new Block("air", false);
    public static final Block WATER = new Block("water", false);
    public static final Block DIRT = new Block("dirt", true);
    public static final Block FARMLAND = new Block("farmland", true);
    public static final Block SOUL_SAND = new Block("soul_sand", true);
    public static final Block COMPOSTER = new Block("composter", true);
    public static final Block BARREL = new Block("barrel", true);
    public static final Block CHEST = new ChestBlock();
    public static final Block WHEAT = new CropBlock("wheat", 7, Items.WHEAT_SEEDS, Items.WHEAT);
    public static final Block CARROTS = new CropBlock("carrots", 7, Items.CARROT, Items.CARROT);
    public static final Block POTATOES = new CropBlock("potatoes", 7, Items.POTATO, Items.POTATO);
    public static final Block BEETROOTS = new CropBlock("beetroots", 3, Items.BEETROOT_SEEDS, Items.BEETROOT);
    public static final Block MELON = new Block("melon", true, Items.MELON, null);
    public static final Block PUMPKIN = new Block("pumpkin", true, Items.PUMPKIN, null);
    public static final Block MELON_STEM = new StemBlock("melon_stem");
    public static final Block PUMPKIN_STEM = new StemBlock("pumpkin_stem");
    public static final Block ATTACHED_MELON_STEM = new AttachedStemBlock("attached_melon_stem");
    public static final Block ATTACHED_PUMPKIN_STEM = new AttachedStemBlock("attached_pumpkin_stem");
    public static final Block NETHER_WART = new NetherWartBlock();
    public static final Block SWEET_BERRY_BUSH = new SweetBerryBushBlock();
    public static final Block SUGAR_CANE = new Block("sugar_cane", false, Items.SUGAR_CANE, null) {
        /**
         * On sugar cane, or on dirt next to water.
         */
        @Override
        public boolean canSurvive(BlockState state, Level level, BlockPos pos) {
            // Sugar cane here survives only on sugar cane or on dirt beside water, while the game
            // also accepts grass, sand and other soils.
            if (standsOn(level, pos, this)) {
                return true;
            }
            BlockPos below = pos.below();
            return standsOn(level, pos, DIRT)
                    && Direction.Plane.HORIZONTAL.stream().anyMatch(side -> level.getBlockState(below.relative(side)).is(WATER));
        }
    };

    private Blocks() {
    }
}
