// Stand-in for the game: a stem attached to the fruit it faces.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.Property;

public class AttachedStemBlock extends Block {
    public static final Property<Direction> FACING = new Property<>("facing", Direction.NORTH);

    public AttachedStemBlock(String name) {
        super(name, false, null, Blocks.FARMLAND);
    }
}
