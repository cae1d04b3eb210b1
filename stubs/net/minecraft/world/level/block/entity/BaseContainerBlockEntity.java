// Stand-in for the game: a chest's or barrel's 27 slots, with a lock flag.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.SimpleContainer;

public class BaseContainerBlockEntity extends SimpleContainer implements BlockEntity {
    /**
     * The game locks with a key code, not a flag.
     */
    private boolean locked;

    public BaseContainerBlockEntity() {
        super(27);
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
