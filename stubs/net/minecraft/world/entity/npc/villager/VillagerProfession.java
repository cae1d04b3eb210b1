// Stand-in for the game: villager professions.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Holds no fields here, unlike the game.
 */
public final class VillagerProfession {
    public static final ResourceKey<VillagerProfession> NONE = new ResourceKey<>(Identifier.withDefaultNamespace("none"));
    public static final ResourceKey<VillagerProfession> FARMER = new ResourceKey<>(Identifier.withDefaultNamespace("farmer"));
}
