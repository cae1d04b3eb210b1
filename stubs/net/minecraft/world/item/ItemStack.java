// Stand-in for the game: a stack of items; one with no items, or of air, is empty.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public int getMaxStackSize() {
        return item.getMaxStackSize();
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return tag.members().contains(getItem());
    }

    public void grow(int amount) {
        count += amount;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        count -= taken;
        return new ItemStack(item, taken);
    }

    /**
     * An empty stack copies to a fresh stack, not to EMPTY as in the game.
     */
    public ItemStack copy() {
        return new ItemStack(item, getCount());
    }

    /**
     * Only items are compared; the game also requires equal data components.
     */
    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return first.getItem() == second.getItem();
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
