// Stand-in for the game: a chest.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.Property;

public class ChestBlock extends Block {
    public static final Property<ChestType> TYPE = new Property<>("type", ChestType.SINGLE);

    public ChestBlock() {
        super("chest", true);
    }

    /**
     * The game picks the partner's side from the chest's facing. Here a left half always looks
     * east, and any other half looks west.
     */
    public static BlockPos getConnectedBlockPos(BlockPos pos, BlockState state) {
        return pos.relative(state.getValue(TYPE) == ChestType.LEFT ? Direction.EAST : Direction.WEST);
    }

    /**
     * A double chest is one container, its left half first; a half whose partner is missing is a
     * container of its own. Nothing blocks a lid here.
     */
    public static Container getContainer(ChestBlock block, BlockState state, Level level, BlockPos pos, boolean ignoreBlocked) {
        if (!(level.getBlockEntity(pos) instanceof Container own)) {
            return null;
        }
        if (state.getValue(TYPE) == ChestType.SINGLE
                || !(level.getBlockEntity(getConnectedBlockPos(pos, state)) instanceof Container other)) {
            return own;
        }
        return state.getValue(TYPE) == ChestType.LEFT ? new CompoundContainer(own, other) : new CompoundContainer(other, own);
    }
}
