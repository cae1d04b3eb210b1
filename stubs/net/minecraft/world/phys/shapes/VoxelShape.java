// Stand-in for the game: a collision shape: a full cube or nothing.
package net.minecraft.world.phys.shapes;

public record VoxelShape(boolean empty) {
    public boolean isEmpty() {
        return empty;
    }
}
