// Stand-in for the game: a double chest's two halves as one container.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/**
 * Unlike the game, canPlaceItem is not passed on to the halves here.
 */
public record CompoundContainer(Container first, Container second) implements Container {
    @Override
    public int getContainerSize() {
        return first.getContainerSize() + second.getContainerSize();
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot < first.getContainerSize() ? first.getItem(slot) : second.getItem(slot - first.getContainerSize());
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot < first.getContainerSize()) {
            first.setItem(slot, stack);
        } else {
            second.setItem(slot - first.getContainerSize(), stack);
        }
    }

    @Override
    public void setChanged() {
        first.setChanged();
        second.setChanged();
    }
}
