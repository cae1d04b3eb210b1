// Stand-in for the game: the kinds of memory a villager's brain holds.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.core.GlobalPos;
import net.minecraft.world.entity.ai.behavior.PositionTracker;

public final class MemoryModuleType<U> {
    public static final MemoryModuleType<WalkTarget> WALK_TARGET = new MemoryModuleType<>();
    public static final MemoryModuleType<PositionTracker> LOOK_TARGET = new MemoryModuleType<>();
    public static final MemoryModuleType<GlobalPos> JOB_SITE = new MemoryModuleType<>();

    private MemoryModuleType() {
    }
}
