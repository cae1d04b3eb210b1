/*
 * Lists the crops a farmer can be set to work. Each crop is paired with the item it is planted
 * from, the block that grows, and the items that count as belonging to it. A held item is mapped
 * to a crop through the selection lookup, and the chosen crop is saved by name through the codec,
 * with ANY as the fallback.
 */
package pl.quavivia.farmerai;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Locale;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

enum CropType {
    /**
     * ANY has no planting item or block, and its only related item is air, so it cannot be
     * selected by holding something.
     */
    ANY(null, null, Items.AIR),
    WHEAT(Items.WHEAT_SEEDS, Blocks.WHEAT, Items.WHEAT, Items.WHEAT_SEEDS),
    CARROT(Items.CARROT, Blocks.CARROTS, Items.CARROT),
    POTATO(Items.POTATO, Blocks.POTATOES, Items.POTATO, Items.POISONOUS_POTATO),
    BEETROOT(Items.BEETROOT_SEEDS, Blocks.BEETROOTS, Items.BEETROOT, Items.BEETROOT_SEEDS),
    MELON(Items.MELON_SEEDS, Blocks.MELON_STEM, Items.MELON, Items.MELON_SLICE, Items.MELON_SEEDS),
    PUMPKIN(Items.PUMPKIN_SEEDS, Blocks.PUMPKIN_STEM, Items.PUMPKIN, Items.PUMPKIN_SEEDS),
    SUGAR_CANE(Items.SUGAR_CANE, Blocks.SUGAR_CANE, Items.SUGAR_CANE),
    NETHER_WART(Items.NETHER_WART, Blocks.NETHER_WART, Items.NETHER_WART),
    SWEET_BERRIES(Items.SWEET_BERRIES, Blocks.SWEET_BERRY_BUSH, Items.SWEET_BERRIES);

    static final Codec<CropType> CODEC = Codec.STRING.xmap(
            value -> {
                try {
                    // Names are matched without regard to case, and any unknown name decodes to
                    // ANY instead of failing, so a bad saved value does not break loading.
                    return CropType.valueOf(value.toUpperCase(Locale.ROOT));
                } catch (IllegalArgumentException exception) {
                    return ANY;
                }
            },
            value -> value.name().toLowerCase(Locale.ROOT)
    );

    private final Item plantingItem;
    private final Block plantBlock;
    private final List<Item> relatedItems;

    CropType(Item plantingItem, Block plantBlock, Item... relatedItems) {
        this.plantingItem = plantingItem;
        this.plantBlock = plantBlock;
        // List.of gives an immutable list, so the related items of a constant cannot change after
        // it is built.
        this.relatedItems = List.of(relatedItems);
    }

    Item plantingItem() {
        return plantingItem;
    }

    Block plantBlock() {
        return plantBlock;
    }

    boolean isRelatedItem(Item item) {
        return item == plantingItem || relatedItems.contains(item);
    }

    boolean needsFarmland() {
        // Sugar cane, nether wart, sweet berries and ANY return false here, since they grow on
        // other ground.
        return this == WHEAT || this == CARROT || this == POTATO || this == BEETROOT || this == MELON || this == PUMPKIN;
    }

    String translationKey() {
        return "farmer_ai.crop." + name().toLowerCase(Locale.ROOT);
    }

    /**
     * Constants are checked in declaration order and the first match wins; for example melon seeds
     * give MELON. ANY is skipped, so an empty hand (air) or an unrelated item yields null rather
     * than ANY.
     */
    static CropType fromSelectionItem(Item item) {
        for (CropType value : values()) {
            if (value != ANY && value.isRelatedItem(item)) {
                return value;
            }
        }
        return null;
    }
}
