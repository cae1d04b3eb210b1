// Stand-in for the game: the directions the mod and the stand-ins step in.
package net.minecraft.core;

import java.util.List;

/**
 * No DOWN here, unlike the game.
 */
public enum Direction {
    UP(0, 1, 0),
    NORTH(0, 0, -1),
    SOUTH(0, 0, 1),
    WEST(-1, 0, 0),
    EAST(1, 0, 0);

    final int stepX;
    final int stepY;
    final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public static final class Plane {
        public static final List<Direction> HORIZONTAL = List.of(NORTH, EAST, SOUTH, WEST);

        private Plane() {
        }
    }
}
