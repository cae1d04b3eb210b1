// Stand-in for the game: item tags.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class ItemTags {
    /**
     * Only the iron sword here, unlike the game.
     */
    public static final TagKey<Item> SWORDS = new TagKey<>(Set.of(Items.IRON_SWORD));

    private ItemTags() {
    }
}
