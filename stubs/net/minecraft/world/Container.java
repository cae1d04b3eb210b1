// Stand-in for the game: slots of item stacks.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    void setChanged();

    default boolean canPlaceItem(int slot, ItemStack stack) {
        return true;
    }

    /**
     * Unlike the game, no container-wide cap applies.
     */
    default int getMaxStackSize(ItemStack stack) {
        return stack.getMaxStackSize();
    }
}
