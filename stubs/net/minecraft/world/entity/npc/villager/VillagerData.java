// Stand-in for the game: a villager's profession and level.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;

public record VillagerData(Holder<VillagerProfession> profession, int level) {
    static final VillagerData DEFAULT = new VillagerData(new Holder<>(VillagerProfession.NONE, new VillagerProfession()), 1);

    public VillagerData withProfession(RegistryAccess registries, ResourceKey<VillagerProfession> key) {
        return new VillagerData(new Holder<>(key, new VillagerProfession()), level);
    }

    public VillagerData withLevel(int newLevel) {
        return new VillagerData(profession, newLevel);
    }

    /**
     * Ten experience points for each level above the first.
     */
    public static int getMinXpPerLevel(int level) {
        // This matches the game only up to level 2.
        return (level - 1) * 10;
    }
}
