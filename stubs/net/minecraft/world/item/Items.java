// Stand-in for the game: the items the mod and its host use.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = item("air");
    public static final Item WHEAT_SEEDS = item("wheat_seeds");
    public static final Item WHEAT = item("wheat");
    public static final Item CARROT = item("carrot");
    public static final Item POTATO = item("potato");
    public static final Item POISONOUS_POTATO = item("poisonous_potato");
    public static final Item BEETROOT_SEEDS = item("beetroot_seeds");
    public static final Item BEETROOT = item("beetroot");
    public static final Item MELON_SEEDS = item("melon_seeds");
    public static final Item MELON = item("melon");
    public static final Item MELON_SLICE = item("melon_slice");
    public static final Item PUMPKIN_SEEDS = item("pumpkin_seeds");
    public static final Item PUMPKIN = item("pumpkin");
    public static final Item SUGAR_CANE = item("sugar_cane");
    public static final Item NETHER_WART = item("nether_wart");
    public static final Item SWEET_BERRIES = item("sweet_berries");
    public static final Item EMERALD = item("emerald");
    public static final Item BONE_MEAL = item("bone_meal");
    public static final Item BREAD = item("bread");
    public static final Item IRON_SWORD = new Item("iron_sword", 1);

    private Items() {
    }

    private static Item item(String name) {
        return new Item(name, 64);
    }
}
