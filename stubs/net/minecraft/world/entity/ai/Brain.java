// Stand-in for the game: a villager's memories and scheduled activity.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.schedule.Activity;

public final class Brain {
    private final Entity owner;
    private final Map<MemoryModuleType<?>, Memory> memories = new HashMap<>();

    public Brain(Entity owner) {
        this.owner = owner;
    }

    /**
     * Any memory type is accepted here; the game throws for a type the brain has not registered.
     */
    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) {
        Memory memory = memories.get(type);
        if (memory == null || owner.level().getGameTime() >= memory.expiresAt) {
            return Optional.empty();
        }
        return Optional.of((U) memory.value);
    }

    public <U> void setMemory(MemoryModuleType<U> type, U value) {
        memories.put(type, new Memory(value, Long.MAX_VALUE));
    }

    public <U> void setMemoryWithExpiry(MemoryModuleType<U> type, U value, long ticks) {
        memories.put(type, new Memory(value, owner.level().getGameTime() + ticks));
    }

    public void eraseMemory(MemoryModuleType<?> type) {
        memories.remove(type);
    }

    /**
     * WORK from 2000 to 9000 of each 24000-tick day; nothing here makes a villager panic, fight a
     * raid or hide.
     */
    public boolean isActive(Activity activity) {
        long time = owner.level().getGameTime() % 24000L;
        return activity == Activity.WORK && time >= 2000L && time < 9000L;
    }

    private record Memory(Object value, long expiresAt) {
    }
}
