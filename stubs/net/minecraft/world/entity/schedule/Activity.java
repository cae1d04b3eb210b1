// Stand-in for the game: what a villager's schedule has it doing.
package net.minecraft.world.entity.schedule;

public enum Activity {
    WORK,
    PANIC,
    RAID,
    HIDE
}
