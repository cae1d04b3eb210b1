// Stand-in for the game: a villager; it implements the mod's VillagerFoodInvoker in place of the mixin.
package net.minecraft.world.entity.npc.villager;

import java.util.Map;
import java.util.Optional;
import java.util.Random;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import pl.quavivia.farmerai.mixin.VillagerFoodInvoker;

public class Villager extends Entity implements VillagerFoodInvoker {
    public static final Map<Item, Integer> FOOD_POINTS = Map.of(Items.BREAD, 4, Items.CARROT, 1, Items.POTATO, 1, Items.BEETROOT, 1);
    private static final int FULL_FOOD_LEVEL = 12;
    private static final double STEP = 0.3;

    private final SimpleContainer inventory = new SimpleContainer(8);
    private final PathNavigation navigation = new PathNavigation();
    private Brain brain = new Brain(this);
    private VillagerData villagerData = VillagerData.DEFAULT;
    private Component customName;
    private int age;
    private int xp;
    private int foodLevel;

    public Villager(ServerLevel level) {
        super(level);
    }

    public SimpleContainer getInventory() {
        return inventory;
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public Brain getBrain() {
        return brain;
    }

    /**
     * The game keeps the memories when it rebuilds the brain; here every memory is dropped.
     */
    public void refreshBrain(ServerLevel level) {
        brain = new Brain(this);
    }

    public VillagerData getVillagerData() {
        return villagerData;
    }

    public void setVillagerData(VillagerData villagerData) {
        this.villagerData = villagerData;
    }

    public void setVillagerXp(int xp) {
        this.xp = xp;
    }

    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(Component customName) {
        this.customName = customName;
    }

    public boolean isBaby() {
        return age < 0;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * Fixed false here, so no villager in this stub has its AI turned off.
     */
    public boolean isNoAi() {
        return false;
    }

    /**
     * Never sleeping here, so the sleep check the game makes before breeding can never apply.
     */
    public boolean isSleeping() {
        return false;
    }

    public boolean isTrading() {
        return false;
    }

    public Random getRandom() {
        // Shares the level's random, where the game gives each entity its own.
        return level.getRandom();
    }

    /**
     * Nothing despawns here, so there is nothing to prevent.
     */
    public void setPersistenceRequired() {
    }

    /**
     * No swing animation or sound is produced in this stub.
     */
    public void swing(InteractionHand hand, boolean updateSelf) {
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
    }

    /**
     * An adult whose food level and food in inventory make a full food level.
     */
    public boolean canBreed() {
        // The game also requires an age of exactly zero, which excludes a breeding cooldown; here
        // any non-negative age passes.
        int held = 0;
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            held += FOOD_POINTS.getOrDefault(stack.getItem(), 0) * stack.getCount();
        }
        return !isBaby() && foodLevel + held >= FULL_FOOD_LEVEL;
    }

    @Override
    public void farmerAi$eatUntilFull() {
        eatUntilFull();
    }

    private void eatUntilFull() {
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            Integer points = FOOD_POINTS.get(stack.getItem());
            while (points != null && foodLevel < FULL_FOOD_LEVEL && !stack.isEmpty()) {
                stack.shrink(1);
                foodLevel += points;
            }
        }
    }

    public void die() {
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, new DamageSource());
        discard();
    }

    /**
     * One straight step toward the walk target, or else toward where navigation was sent. The walk
     * target is erased once within its closeness, navigation is stopped on arrival.
     */
    public void tick() {
        Optional<WalkTarget> walkTarget = brain.getMemory(MemoryModuleType.WALK_TARGET);
        Vec3 goal = walkTarget.map(target -> {
            BlockPos pos = target.getTarget().currentBlockPosition();
            return new Vec3(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        }).orElse(navigation.getTarget());
        if (goal == null) {
            return;
        }
        double distance = Math.sqrt(position().distanceToSqr(goal));
        double step = Math.min(STEP, distance);
        if (step > 0) {
            setPos(getX() + (goal.x() - getX()) * step / distance, getY() + (goal.y() - getY()) * step / distance,
                    getZ() + (goal.z() - getZ()) * step / distance);
        }
        if (walkTarget.isPresent() && distance - step <= walkTarget.get().getCloseEnoughDist()) {
            brain.eraseMemory(MemoryModuleType.WALK_TARGET);
        } else if (walkTarget.isEmpty() && step == distance) {
            navigation.stop();
        }
    }
}
