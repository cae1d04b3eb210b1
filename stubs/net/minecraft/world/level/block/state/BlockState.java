// Stand-in for the game: a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.VoxelShape;

public record BlockState(Block block, Map<Property<?>, Object> values) {
    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Property<T> property) {
        // A property the block lacks yields its default here, while the game throws.
        return (T) values.getOrDefault(property, property.defaultValue());
    }

    public <T> BlockState setValue(Property<T> property, T value) {
        Map<Property<?>, Object> changed = new HashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    public boolean canSurvive(Level level, BlockPos pos) {
        return block.canSurvive(this, level, pos);
    }

    public VoxelShape getCollisionShape(Level level, BlockPos pos) {
        return new VoxelShape(!block.hasCollision());
    }

    public boolean isFaceSturdy(Level level, BlockPos pos, Direction face) {
        // Face and position are ignored here: any colliding block counts as sturdy on every side.
        return block.hasCollision();
    }
}
