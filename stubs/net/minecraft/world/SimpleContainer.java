// Stand-in for the game: a container of a fixed number of slots.
package net.minecraft.world;

import java.util.Arrays;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(int size) {
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    /**
     * Nothing to do: the world is not written to disk here.
     */
    @Override
    public void setChanged() {
    }

    public int countItem(Item item) {
        return Arrays.stream(items).filter(stack -> stack.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    public boolean canAddItem(ItemStack stack) {
        return Arrays.stream(items).anyMatch(existing -> existing.isEmpty()
                || ItemStack.isSameItemSameComponents(existing, stack) && existing.getCount() < existing.getMaxStackSize());
    }

    /**
     * Unlike the game, a fully placed stack comes back as an emptied copy rather than EMPTY, and
     * setChanged is never called.
     */
    public ItemStack addItem(ItemStack stack) {
        ItemStack rest = stack.copy();
        for (int slot = 0; slot < items.length && !rest.isEmpty(); slot++) {
            if (ItemStack.isSameItemSameComponents(items[slot], rest)) {
                int moved = Math.min(rest.getCount(), items[slot].getMaxStackSize() - items[slot].getCount());
                items[slot].grow(moved);
                rest.shrink(moved);
            }
        }
        for (int slot = 0; slot < items.length && !rest.isEmpty(); slot++) {
            if (items[slot].isEmpty()) {
                items[slot] = rest.split(rest.getMaxStackSize());
            }
        }
        return rest;
    }
}
