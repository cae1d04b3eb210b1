// Stand-in for Fabric API: a living entity died.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

public final class ServerLivingEntityEvents {
    public static final Event<AfterDeath> AFTER_DEATH = new Event<>(listeners -> (entity, source) ->
            listeners.forEach(listener -> listener.afterDeath(entity, source)));

    private ServerLivingEntityEvents() {
    }

    public interface AfterDeath {
        /**
         * Takes any Entity here; Fabric API passes a LivingEntity.
         */
        void afterDeath(Entity entity, DamageSource source);
    }
}
