// Stand-in for the game: a path; here every path reaches its end.
package net.minecraft.world.level.pathfinder;

public final class Path {
    public boolean canReach() {
        return true;
    }
}
