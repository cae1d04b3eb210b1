// Stand-in for the game: the entity types the mod spawns.
package net.minecraft.world.entity;

import net.minecraft.world.entity.npc.villager.Villager;

public final class EntityTypes {
    public static final EntityType<Villager> VILLAGER = new EntityType<>(Villager::new);

    private EntityTypes() {
    }
}
