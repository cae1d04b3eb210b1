// Stand-in for the game: an item.
package net.minecraft.world.item;

public class Item {
    private final String name;
    private final int maxStackSize;

    public Item(String name, int maxStackSize) {
        this.name = name;
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this, 1);
    }

    @Override
    public String toString() {
        return name;
    }
}
