/*
 * Mixin invoker that exposes Villager's private eatUntilFull method so mod code can call it.
 */
package pl.quavivia.farmerai.mixin;

import net.minecraft.world.entity.npc.villager.Villager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Villager.class)
public interface VillagerFoodInvoker {
    @Invoker("eatUntilFull")
    void farmerAi$eatUntilFull();
}
