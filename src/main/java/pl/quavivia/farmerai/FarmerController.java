/*
 * Drives farmer villagers from a per-level server tick. It keeps the UUIDs of villagers seen in
 * each level, and on every configured interval it decides for each farmer whether to expire it,
 * follow its owner or work a field. Working runs as a small state machine held in a per-UUID
 * RuntimeState: pick one target (a storage visit or a farm action), walk to it through brain
 * memories and navigation, re-check it each tick, act on arrival, then clear it and scan again.
 * Storage visits move surplus crop items into a container and restock seeds and bone meal up to
 * configured reserves. trackEntity and untrackEntity keep the tracked sets current between ticks.
 */
package pl.quavivia.farmerai;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.behavior.BlockPosTracker;
import net.minecraft.world.entity.ai.behavior.EntityTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.AttachedStemBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.Vec3;

import pl.quavivia.farmerai.mixin.VillagerFoodInvoker;

final class FarmerController {
    /**
     * Ticks a target may stay active before it is abandoned; setTarget adds it to the current game
     * time, so a target set at tick 1000 is dropped after tick 1240 if it was not reached.
     */
    private static final long TARGET_TIMEOUT = 240L;
    /**
     * Vertical half-height for the composter and barrel searches: they scan 9 layers, from 4 below
     * to 4 above the anchor.
     */
    private static final int STORAGE_VERTICAL_RADIUS = 4;
    /**
     * Crops a farmer set to ANY may plant and harvest; cropAllowed, reserveMap and
     * choosePlantingCrop all read it, and its order sets the rotation that choosePlantingCrop
     * starts from.
     */
    private static final List<CropType> BASIC_CROPS = List.of(CropType.WHEAT, CropType.CARROT, CropType.POTATO, CropType.BEETROOT);

    /**
     * UUIDs of villagers per level, filled by trackEntity and pruned by untrackEntity and
     * tickLevel; the weak keys let a level's entry go once the level itself is no longer
     * referenced elsewhere.
     */
    private static final Map<ServerLevel, Set<UUID>> TRACKED_VILLAGERS = new WeakHashMap<>();
    /**
     * Per-villager working state keyed by UUID and shared by all levels; created lazily in
     * tickLevel and dropped on untrack, when the entity disappears, or when it was not seen as a
     * farmer for over 1200 ticks.
     */
    private static final Map<UUID, RuntimeState> STATES = new HashMap<>();

    private FarmerController() {
    }

    /**
     * Only villagers are recorded; the profession is checked on each tick, so a villager that
     * becomes a farmer after loading is still handled.
     */
    static void trackEntity(Entity entity, ServerLevel level) {
        if (entity instanceof Villager) {
            TRACKED_VILLAGERS.computeIfAbsent(level, ignored -> new HashSet<>()).add(entity.getUUID());
        }
    }

    /**
     * Removes the UUID from the level's set and discards its runtime state; the removed state is
     * still passed to clearTarget so brain memories pointing at its current target are erased.
     */
    static void untrackEntity(Entity entity, ServerLevel level) {
        Set<UUID> tracked = TRACKED_VILLAGERS.get(level);
        if (tracked != null) {
            tracked.remove(entity.getUUID());
        }
        RuntimeState state = STATES.remove(entity.getUUID());
        if (entity instanceof Villager villager && state != null) {
            clearTarget(villager, state);
        }
    }

    /**
     * Runs only on game times divisible by config.tickInterval, so that value must be nonzero;
     * with an interval of 20, ticks 0, 20 and 40 do work and every other tick returns at once.
     */
    static void tickLevel(ServerLevel level) {
        FarmerAiConfig config = FarmerAiConfig.get();
        long gameTime = level.getGameTime();
        if (!config.enabled || gameTime % config.tickInterval != 0L) {
            return;
        }

        Set<UUID> tracked = TRACKED_VILLAGERS.get(level);
        if (tracked == null || tracked.isEmpty()) {
            return;
        }

        // Iterates over a copy because entries are removed from the tracked set inside the loop.
        for (UUID uuid : List.copyOf(tracked)) {
            // An unknown UUID, or one that no longer resolves to a villager, is forgotten together
            // with its runtime state.
            if (!(level.getEntity(uuid) instanceof Villager villager)) {
                tracked.remove(uuid);
                STATES.remove(uuid);
                continue;
            }

            // Non-farmers keep their tracked entry and state but lose any movement this controller
            // set; their lastSeen is not refreshed, so the periodic pruning removes the state
            // later.
            if (!isFarmer(villager)) {
                clearManagedMovement(villager);
                continue;
            }

            RuntimeState state = STATES.computeIfAbsent(uuid, ignored -> new RuntimeState());
            // Refreshing lastSeen protects the state from the pruning at the end of this method.
            state.lastSeen = gameTime;
            FarmerData data = FarmerAttachments.get(villager);

            // An expired candidate has been discarded, so nothing else may run for it this tick.
            if (expireCandidate(level, villager, data, gameTime)) {
                continue;
            }

            if (data.mode() == FarmerMode.FOLLOWING) {
                tickFollowing(level, villager, data, state, gameTime);
            } else {
                tickWorkingFarmer(level, villager, data, state, gameTime);
            }
        }

        // Reached only when gameTime is a multiple of both tickInterval and 1200 and this level
        // has tracked villagers; it drops states from any level whose villager was not seen as a
        // farmer for over 1200 ticks.
        if (gameTime % 1_200L == 0L) {
            STATES.entrySet().removeIf(entry -> gameTime - entry.getValue().lastSeen > 1_200L);
        }
    }

    /**
     * Stops both kinds of movement this controller drives: the work target through clearTarget,
     * and follow movement only when followMovement shows it was set here, so walk and look targets
     * from the villager's own behaviours survive. With no state nothing was ever set, so nothing
     * is touched.
     */
    static void clearManagedMovement(Villager villager) {
        RuntimeState state = STATES.get(villager.getUUID());
        if (state != null) {
            clearTarget(villager, state);
            if (state.followMovement) {
                villager.getBrain().eraseMemory(MemoryModuleType.WALK_TARGET);
                villager.getBrain().eraseMemory(MemoryModuleType.LOOK_TARGET);
                villager.getNavigation().stop();
                state.followMovement = false;
            }
        }
    }

    /**
     * A farmer here is a living adult with AI enabled and the farmer profession; any other
     * villager is left to its own behaviours.
     */
    private static boolean isFarmer(Villager villager) {
        return villager.isAlive() && !villager.isBaby() && !villager.isNoAi()
                && villager.getVillagerData().profession().is(VillagerProfession.FARMER);
    }

    /**
     * Discards an unhired managed spawn once its offer deadline has passed; a deadline of zero or
     * less means it never expires. With offerExpiresAt 5000, tick 5000 keeps it and the next
     * processed tick after that removes it with a puff of particles. Returns true when the
     * villager was removed.
     */
    private static boolean expireCandidate(ServerLevel level, Villager villager, FarmerData data, long gameTime) {
        if (!data.managedSpawn() || data.mode() == FarmerMode.HIRED || data.offerExpiresAt() <= 0L || gameTime <= data.offerExpiresAt()) {
            return false;
        }

        clearManagedMovement(villager);
        level.sendParticles(ParticleTypes.POOF, villager.getX(), villager.getY() + 1.0D, villager.getZ(), 12, 0.3D, 0.5D, 0.3D, 0.02D);
        villager.discard();
        return true;
    }

    /**
     * Keeps a following villager near its online owner through brain memories that expire after 30
     * ticks, so later controller ticks must keep refreshing them.
     */
    private static void tickFollowing(ServerLevel level, Villager villager, FarmerData data, RuntimeState state, long gameTime) {
        if (isBusyOrUnsafe(villager)) {
            clearManagedMovement(villager);
            return;
        }

        // The owner UUID is resolved through the server's player list, so an offline owner yields
        // null.
        ServerPlayer owner = data.owner().map(level.getServer().getPlayerList()::getPlayer).orElse(null);
        // Without a reachable owner in this level the villager goes back to available: managed
        // spawns get a new deadline of now plus the configured candidate lifetime, others a zero
        // deadline, which expireCandidate reads as never expiring.
        if (owner == null || owner.level() != level) {
            if (data.managedSpawn()) {
                FarmerAttachments.set(villager, data.available(gameTime + FarmerAiConfig.get().candidateLifetimeTicks));
            } else {
                FarmerAttachments.set(villager, data.available(0L));
            }
            clearManagedMovement(villager);
            return;
        }

        // Squared distances: over 36 means beyond 6 blocks, under 9 means within 3 blocks. Between
        // the two nothing changes, so a walking villager keeps walking until close and a standing
        // one waits until the owner moves away; at 4 blocks (16) a walking villager carries on.
        double distanceSq = villager.distanceToSqr(owner);
        villager.getBrain().setMemoryWithExpiry(MemoryModuleType.LOOK_TARGET, new EntityTracker(owner, true), 30L);
        if (distanceSq > 36.0D) {
            // Walk at speed 0.55 and stop within 3 blocks; followMovement records that this walk
            // target belongs to the follow logic, so clearManagedMovement may erase it later.
            villager.getBrain().setMemoryWithExpiry(MemoryModuleType.WALK_TARGET,
                    new WalkTarget(new EntityTracker(owner, false), 0.55F, 3), 30L);
            state.followMovement = true;
        } else if (distanceSq < 9.0D && state.followMovement) {
            villager.getBrain().eraseMemory(MemoryModuleType.WALK_TARGET);
            villager.getNavigation().stop();
            state.followMovement = false;
        }
    }

    /**
     * Work loop for one farmer. Feeding runs before any gating. With a current target it either
     * abandons it, acts on arrival or keeps steering; without one it scans when nextScan allows,
     * prefers a storage visit over field work, and backs off for 40 ticks when nothing is found.
     */
    private static void tickWorkingFarmer(ServerLevel level, Villager villager, FarmerData data, RuntimeState state, long gameTime) {
        feedForBreeding(villager);

        // Mob griefing off, a busy or threatened villager, or any activity other than WORK cancels
        // the current target rather than pausing it.
        if (!level.getGameRules().get(GameRules.MOB_GRIEFING) || isBusyOrUnsafe(villager) || !villager.getBrain().isActive(Activity.WORK)) {
            clearTarget(villager, state);
            return;
        }

        // A target is dropped once past abandonAt or when its block no longer calls for the same
        // action; a new scan may then run in the same tick.
        if (state.actionPos != null) {
            if (gameTime > state.abandonAt || !isTargetStillUseful(level, villager, data, state)) {
                clearTarget(villager, state);
            } else if (villager.position().distanceToSqr(Vec3.atCenterOf(state.walkPos)) <= 3.24D
                    || villager.position().distanceToSqr(Vec3.atCenterOf(state.actionPos)) <= 6.25D) {
                // Arrival means within 1.8 blocks of the walk spot centre (1.8 squared is 3.24) or
                // within 2.5 blocks of the action block centre (6.25); standing 2 blocks from the
                // crop counts even when the walk spot was not reached.
                performTargetAction(level, villager, data, state);
                clearTarget(villager, state);
                // Controller ticks only run at multiples of tickInterval, so this lets the very
                // next one scan again.
                state.nextScan = gameTime + FarmerAiConfig.get().tickInterval;
                return;
            } else {
                // Re-issued on every tick so that navigation which stopped or was replaced resumes
                // toward the target.
                guideToTarget(villager, state);
                return;
            }
        }

        // nextScan throttles only scanning; an active target above is handled on every tick
        // regardless.
        if (gameTime < state.nextScan) {
            return;
        }

        // mayNeedStorage is a cheap inventory check that skips the block search when neither
        // restock nor deposit could be due; shouldVisitStorage then confirms it against what the
        // container actually holds.
        StorageTarget storage = mayNeedStorage(villager, data) ? findStorageTarget(level, villager, data) : null;
        if (storage != null && shouldVisitStorage(villager, data, storage.container())) {
            setTarget(villager, state, storage.pos(), storage.walkPos(), ActionKind.STORAGE, data.crop(), gameTime);
            return;
        }

        // No composter job site and no hired fallback means there is no field, so the farmer only
        // backs off.
        BlockPos center = findWorkCenter(level, villager, data);
        FarmAction action = center == null ? null : findFarmAction(level, villager, data, center);
        if (action != null) {
            // An action whose block has no standing spot is skipped for this scan, and the 40-tick
            // backoff below applies.
            BlockPos standAt = FarmerStorage.findStandingPosition(level, villager, action.pos());
            if (standAt != null) {
                setTarget(villager, state, action.pos(), standAt, action.kind(), action.crop(), gameTime);
                return;
            }
        }

        state.nextScan = gameTime + 40L;
    }

    /**
     * Sleeping, trading, and the panic, raid and hide activities all take precedence over farming
     * and following.
     */
    private static boolean isBusyOrUnsafe(Villager villager) {
        return villager.isSleeping() || villager.isTrading()
                || villager.getBrain().isActive(Activity.PANIC)
                || villager.getBrain().isActive(Activity.RAID)
                || villager.getBrain().isActive(Activity.HIDE);
    }

    /**
     * Lets a breedable villager eat food from its inventory. The mixin invoker does the eating;
     * comparing food counts before and after tells whether anything was consumed, and only then
     * are the swing, sound and inventory change reported.
     */
    private static void feedForBreeding(Villager villager) {
        if (!villager.canBreed()) {
            return;
        }
        int totalFood = countFoodItems(villager.getInventory());
        if (totalFood == 0) {
            return;
        }
        ((VillagerFoodInvoker) villager).farmerAi$eatUntilFull();
        if (countFoodItems(villager.getInventory()) < totalFood) {
            villager.swing(InteractionHand.MAIN_HAND, true);
            villager.playSound(SoundEvents.GENERIC_EAT.value(), 0.8F, 0.9F + villager.getRandom().nextFloat() * 0.2F);
            villager.getInventory().setChanged();
        }
    }

    /**
     * Sums counts over all slots for items that have an entry in the villager food-points map.
     */
    private static int countFoodItems(SimpleContainer inventory) {
        int total = 0;
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.isEmpty() && Villager.FOOD_POINTS.containsKey(stack.getItem())) {
                total += stack.getCount();
            }
        }
        return total;
    }

    /**
     * Finds the composter the field is centred on. The job-site memory wins when it is in this
     * level, loaded and still a composter. Otherwise only hired farmers search a horizontal disc
     * of radius 16 and 9 layers around their storage block, or around themselves when no storage
     * is set in this dimension.
     */
    private static BlockPos findWorkCenter(ServerLevel level, Villager villager, FarmerData data) {
        var jobSite = villager.getBrain().getMemory(MemoryModuleType.JOB_SITE).orElse(null);
        if (jobSite != null && jobSite.dimension().equals(level.dimension()) && level.isLoaded(jobSite.pos())
                && level.getBlockState(jobSite.pos()).is(Blocks.COMPOSTER)) {
            return jobSite.pos();
        }
        if (data.mode() != FarmerMode.HIRED) {
            return null;
        }

        BlockPos anchor = data.storage().filter(pos -> pos.dimension().equals(level.dimension()))
                .map(pos -> pos.pos())
                .orElse(villager.blockPosition());
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int dy = -STORAGE_VERTICAL_RADIUS; dy <= STORAGE_VERTICAL_RADIUS; dy++) {
            for (int dx = -16; dx <= 16; dx++) {
                for (int dz = -16; dz <= 16; dz++) {
                    // Skips corners outside the disc: (12, 12) gives 288 and is skipped, while
                    // (16, 0) gives 256 and is kept.
                    if (dx * dx + dz * dz > 16 * 16) {
                        continue;
                    }
                    BlockPos candidate = anchor.offset(dx, dy, dz);
                    if (level.isLoaded(candidate) && level.getBlockState(candidate).is(Blocks.COMPOSTER)) {
                        double distance = candidate.distSqr(anchor);
                        // The strict comparison keeps the first composter found among equal
                        // distances, in dy, dx, dz loop order.
                        if (distance < bestDistance) {
                            bestDistance = distance;
                            best = candidate.immutable();
                        }
                    }
                }
            }
        }
        return best;
    }

    /**
     * Scans a disc of the configured field radius and vertical radius around the centre, keeping
     * for each action kind the candidate nearest the villager rather than the centre. Kinds are
     * then ranked by priority, so a distant harvest beats a nearby planting spot.
     */
    private static FarmAction findFarmAction(ServerLevel level, Villager villager, FarmerData data, BlockPos center) {
        FarmerAiConfig config = FarmerAiConfig.get();
        EnumMap<ActionKind, FarmAction> nearest = new EnumMap<>(ActionKind.class);
        EnumMap<ActionKind, Double> distances = new EnumMap<>(ActionKind.class);
        BlockPos villagerPos = villager.blockPosition();

        for (int dy = -config.fieldVerticalRadius; dy <= config.fieldVerticalRadius; dy++) {
            for (int dx = -config.fieldRadius; dx <= config.fieldRadius; dx++) {
                for (int dz = -config.fieldRadius; dz <= config.fieldRadius; dz++) {
                    if (dx * dx + dz * dz > config.fieldRadius * config.fieldRadius) {
                        continue;
                    }
                    BlockPos pos = center.offset(dx, dy, dz);
                    if (!level.isLoaded(pos)) {
                        continue;
                    }
                    FarmAction action = inspectPosition(level, villager, data, pos);
                    if (action == null) {
                        continue;
                    }
                    // Distance is measured from the villager so each kind's pick is the shortest
                    // walk.
                    double distance = pos.distSqr(villagerPos);
                    if (distance < distances.getOrDefault(action.kind(), Double.MAX_VALUE)) {
                        distances.put(action.kind(), distance);
                        nearest.put(action.kind(), action);
                    }
                }
            }
        }

        // Priority order: the first kind with any candidate wins
        for (ActionKind kind : List.of(ActionKind.HARVEST, ActionKind.REPAIR_AND_PLANT, ActionKind.PLANT, ActionKind.BONE_MEAL)) {
            if (nearest.containsKey(kind)) {
                return nearest.get(kind);
            }
        }
        return null;
    }

    /**
     * Classifies one block. A mature, allowed crop is a harvest; any other non-air block can only
     * be a bone-meal target, for hired farmers holding bone meal when the config allows it; an air
     * block is a planting spot if a held seed can survive there, or a repair-and-plant spot when
     * the dirt below touches farmland. Returns null when nothing applies.
     */
    private static FarmAction inspectPosition(ServerLevel level, Villager villager, FarmerData data, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        CropType cropAtPosition = cropAt(level, pos, state);
        if (cropAtPosition != null && cropAllowed(data.crop(), cropAtPosition) && isMature(level, pos, state, cropAtPosition)) {
            return new FarmAction(ActionKind.HARVEST, pos.immutable(), cropAtPosition);
        }
        if (!state.isAir()) {
            if (data.mode() == FarmerMode.HIRED && FarmerAiConfig.get().useBoneMeal
                    && cropAtPosition != null && cropAllowed(data.crop(), cropAtPosition)
                    && findStack(villager.getInventory(), Items.BONE_MEAL) != null
                    && state.getBlock() instanceof BonemealableBlock grower
                    && grower.isValidBonemealTarget(level, pos, state)) {
                return new FarmAction(ActionKind.BONE_MEAL, pos.immutable(), cropAtPosition);
            }
            return null;
        }

        // Planting needs a crop whose planting item is in the inventory; with none, air spots
        // yield nothing.
        CropType plantCrop = choosePlantingCrop(villager.getInventory(), data.crop(), pos);
        if (plantCrop == null) {
            return null;
        }
        if (canPlantAt(level, pos, plantCrop)) {
            return new FarmAction(ActionKind.PLANT, pos.immutable(), plantCrop);
        }
        // Repair applies only to crops that need farmland, and only when the block below is plain
        // dirt touching farmland on a side, so dirt away from an existing field is not tilled.
        if (FarmerAiConfig.get().repairFarmland && plantCrop.needsFarmland()
                && level.getBlockState(pos.below()).is(Blocks.DIRT) && bordersFarmland(level, pos.below())) {
            return new FarmAction(ActionKind.REPAIR_AND_PLANT, pos.immutable(), plantCrop);
        }
        return null;
    }

    /**
     * Checks the four horizontal neighbours of the given block; blocks above and below do not
     * count.
     */
    private static boolean bordersFarmland(ServerLevel level, BlockPos pos) {
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            if (level.getBlockState(pos.relative(direction)).is(Blocks.FARMLAND)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a block state to its crop; melon and pumpkin cover stem, attached stem and fruit alike,
     * so isMature has to tell them apart. Unlisted blocks give null.
     */
    private static CropType cropAt(ServerLevel level, BlockPos pos, BlockState state) {
        if (state.is(Blocks.WHEAT)) return CropType.WHEAT;
        if (state.is(Blocks.CARROTS)) return CropType.CARROT;
        if (state.is(Blocks.POTATOES)) return CropType.POTATO;
        if (state.is(Blocks.BEETROOTS)) return CropType.BEETROOT;
        if (state.is(Blocks.MELON_STEM) || state.is(Blocks.ATTACHED_MELON_STEM) || state.is(Blocks.MELON)) return CropType.MELON;
        if (state.is(Blocks.PUMPKIN_STEM) || state.is(Blocks.ATTACHED_PUMPKIN_STEM) || state.is(Blocks.PUMPKIN)) return CropType.PUMPKIN;
        if (state.is(Blocks.SUGAR_CANE)) return CropType.SUGAR_CANE;
        if (state.is(Blocks.NETHER_WART)) return CropType.NETHER_WART;
        if (state.is(Blocks.SWEET_BERRY_BUSH)) return CropType.SWEET_BERRIES;
        return null;
    }

    /**
     * Maturity per crop: CropBlock subclasses use their own maximum age; nether wart and berry
     * bushes need age 3; melon and pumpkin count only as the fruit block with a stem attached
     * toward it. Stems and every other block are never mature.
     */
    private static boolean isMature(ServerLevel level, BlockPos pos, BlockState state, CropType type) {
        if (state.getBlock() instanceof CropBlock crop) {
            return crop.isMaxAge(state);
        }
        if (type == CropType.NETHER_WART) {
            return state.getValue(NetherWartBlock.AGE) == 3;
        }
        if (type == CropType.SWEET_BERRIES) {
            return state.getValue(SweetBerryBushBlock.AGE) == 3;
        }
        if (type == CropType.SUGAR_CANE) {
            // Only the bottom block of a cane at least three tall counts
            return !level.getBlockState(pos.below()).is(Blocks.SUGAR_CANE)
                    && level.getBlockState(pos.above()).is(Blocks.SUGAR_CANE)
                    && level.getBlockState(pos.above(2)).is(Blocks.SUGAR_CANE);
        }
        if (type == CropType.MELON && state.is(Blocks.MELON)) {
            return hasAttachedStem(level, pos, Blocks.ATTACHED_MELON_STEM);
        }
        if (type == CropType.PUMPKIN && state.is(Blocks.PUMPKIN)) {
            return hasAttachedStem(level, pos, Blocks.ATTACHED_PUMPKIN_STEM);
        }
        return false;
    }

    /**
     * A neighbouring stem counts only if its FACING points back at this fruit, so a fruit next to
     * a stem attached to a different fruit is not harvested.
     */
    private static boolean hasAttachedStem(ServerLevel level, BlockPos fruitPos, Block stem) {
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos candidate = fruitPos.relative(direction);
            BlockState state = level.getBlockState(candidate);
            if (state.is(stem) && candidate.relative(state.getValue(AttachedStemBlock.FACING)).equals(fruitPos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A fixed crop is returned only when its planting item is held. For ANY, the starting index
     * comes from the position, so neighbouring spots rotate through the basic crops.
     */
    private static CropType choosePlantingCrop(SimpleContainer inventory, CropType configured, BlockPos pos) {
        if (configured != CropType.ANY) {
            return findStack(inventory, configured.plantingItem()) == null ? null : configured;
        }
        // Position-based starting offset spreads mixed crops across the field
        int offset = Math.floorMod(pos.getX() * 31 + pos.getZ() * 17, BASIC_CROPS.size());
        // With x=1 and z=2 the sum is 31+34=65, and 65 mod 4 is 1, so the order is carrot, potato,
        // beetroot, wheat; floorMod keeps negative coordinates in range, and x=-1, z=0 also gives
        // 1. The first crop whose planting item is held wins.
        for (int index = 0; index < BASIC_CROPS.size(); index++) {
            CropType crop = BASIC_CROPS.get((offset + index) % BASIC_CROPS.size());
            if (findStack(inventory, crop.plantingItem()) != null) {
                return crop;
            }
        }
        return null;
    }

    /**
     * The spot must be air, and the crop's default block must be able to survive there, which
     * covers the soil underneath.
     */
    private static boolean canPlantAt(ServerLevel level, BlockPos cropPos, CropType crop) {
        if (!level.getBlockState(cropPos).isAir()) {
            return false;
        }
        return crop.plantBlock().defaultBlockState().canSurvive(level, cropPos);
    }

    /**
     * ANY allows only the basic crops, so melon, pumpkin, sugar cane, nether wart and berries are
     * harvested only by a farmer set to that exact crop.
     */
    private static boolean cropAllowed(CropType configured, CropType actual) {
        return configured == actual || configured == CropType.ANY && BASIC_CROPS.contains(actual);
    }

    /**
     * Re-checks a target on every tick. Storage must still be a container worth visiting, and a
     * farm target must still classify as the same kind and crop; a planting spot, for example,
     * stops being useful once something else is planted there.
     */
    private static boolean isTargetStillUseful(ServerLevel level, Villager villager, FarmerData data, RuntimeState state) {
        if (!level.isLoaded(state.actionPos) || state.walkPos == null) {
            return false;
        }
        if (state.kind == ActionKind.STORAGE) {
            Container container = FarmerStorage.getContainer(level, state.actionPos);
            return container != null && shouldVisitStorage(villager, data, container);
        }
        FarmAction action = inspectPosition(level, villager, data, state.actionPos);
        return action != null && action.kind() == state.kind && action.crop() == state.crop;
    }

    /**
     * Carries out the target on arrival, checking mob griefing again because the game rule can
     * change during the walk. A storage visit deposits before restocking, so slots emptied by the
     * deposit can take restocked items; the barrel sound plays only if something moved.
     */
    private static void performTargetAction(ServerLevel level, Villager villager, FarmerData data, RuntimeState state) {
        if (!level.getGameRules().get(GameRules.MOB_GRIEFING)) {
            return;
        }
        if (state.kind == ActionKind.STORAGE) {
            Container container = FarmerStorage.getContainer(level, state.actionPos);
            if (container == null) {
                return;
            }
            boolean changed = depositSurplus(villager, data, container);
            changed |= restock(villager, data, container);
            if (changed) {
                container.setChanged();
                villager.getInventory().setChanged();
                level.playSound(null, state.actionPos, SoundEvents.BARREL_OPEN, SoundSource.BLOCKS, 0.5F, 1.0F);
            }
            return;
        }

        switch (state.kind) {
            case HARVEST -> harvest(level, villager, state.actionPos, state.crop);
            case REPAIR_AND_PLANT -> {
                BlockPos farmland = state.actionPos.below();
                // The dirt is checked again since it may have changed during the walk, and
                // planting follows only if tilling succeeded.
                if (level.getBlockState(farmland).is(Blocks.DIRT) && bordersFarmland(level, farmland)) {
                    BlockState farmlandState = Blocks.FARMLAND.defaultBlockState();
                    if (level.setBlockAndUpdate(farmland, farmlandState)) {
                        level.gameEvent(GameEvent.BLOCK_CHANGE, farmland, GameEvent.Context.of(villager, farmlandState));
                        level.playSound(null, farmland, SoundEvents.HOE_TILL, SoundSource.BLOCKS, 0.8F, 1.0F);
                        plant(level, villager, state.actionPos, state.crop);
                    }
                }
            }
            case PLANT -> plant(level, villager, state.actionPos, state.crop);
            case BONE_MEAL -> applyBoneMeal(level, villager, state.actionPos);
        }
    }

    /**
     * Harvests only if the crop is still mature. Berries are picked in place and the bush drops
     * back to age 1; sugar cane loses every block above the bottom one; melons and pumpkins lose
     * only the fruit, leaving the stem; every other crop is broken and replanted with the same
     * crop.
     */
    private static void harvest(ServerLevel level, Villager villager, BlockPos pos, CropType crop) {
        BlockState state = level.getBlockState(pos);
        if (!isMature(level, pos, state, crop)) {
            return;
        }

        if (crop == CropType.SWEET_BERRIES) {
            // Yields 2 or 3 berries, since nextInt(2) returns 0 or 1.
            int amount = 2 + level.getRandom().nextInt(2);
            addToInventoryOrDrop(level, villager, pos, new ItemStack(Items.SWEET_BERRIES, amount));
            BlockState replanted = state.setValue(SweetBerryBushBlock.AGE, 1);
            level.setBlockAndUpdate(pos, replanted);
            level.gameEvent(GameEvent.BLOCK_CHANGE, pos, GameEvent.Context.of(villager, replanted));
            level.playSound(null, pos, SoundEvents.SWEET_BERRY_BUSH_PICK_BERRIES, SoundSource.BLOCKS,
                    1.0F, 0.9F + level.getRandom().nextFloat() * 0.2F);
            villager.swing(InteractionHand.MAIN_HAND, true);
            return;
        }

        if (crop == CropType.SUGAR_CANE) {
            // pos is the bottom block, as isMature requires, so the list holds only the blocks
            // above it, stopping at the first block that is not cane or not loaded.
            List<BlockPos> cane = new ArrayList<>();
            BlockPos top = pos.above();
            while (level.isLoaded(top) && level.getBlockState(top).is(Blocks.SUGAR_CANE)) {
                cane.add(top.immutable());
                top = top.above();
            }
            // Break from the top down, leaving the bottom block to regrow
            for (int index = cane.size() - 1; index >= 0; index--) {
                harvestBlock(level, villager, cane.get(index));
            }
            return;
        }

        if (crop == CropType.MELON || crop == CropType.PUMPKIN) {
            harvestBlock(level, villager, pos);
            return;
        }

        harvestBlock(level, villager, pos);
        // The planting item may come from the drops that were just stored in the inventory.
        plant(level, villager, pos, crop);
    }

    /**
     * Drops are computed before destroyBlock, while the block and its block entity still exist,
     * using an empty tool; the block is destroyed without dropping items so the drops go to the
     * inventory instead, and nothing is collected when destruction fails.
     */
    private static void harvestBlock(ServerLevel level, Villager villager, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        List<ItemStack> drops = Block.getDrops(state, level, pos, level.getBlockEntity(pos), villager, ItemStack.EMPTY);
        if (!level.destroyBlock(pos, false, villager)) {
            return;
        }
        for (ItemStack drop : drops) {
            addToInventoryOrDrop(level, villager, pos, drop);
        }
        villager.getInventory().setChanged();
        villager.swing(InteractionHand.MAIN_HAND, true);
    }

    /**
     * Whatever does not fit in the villager's inventory is dropped as an item at the block
     * position.
     */
    private static void addToInventoryOrDrop(ServerLevel level, Villager villager, BlockPos pos, ItemStack stack) {
        ItemStack remainder = villager.getInventory().addItem(stack);
        if (!remainder.isEmpty()) {
            Block.popResource(level, pos, remainder);
        }
    }

    /**
     * Plants one item of the crop. ANY, a spot where the crop cannot be planted, or a missing
     * planting item all end without change; the item is used up only after the block has been
     * placed.
     */
    private static void plant(ServerLevel level, Villager villager, BlockPos pos, CropType configured) {
        CropType crop = configured == CropType.ANY ? null : configured;
        if (crop == null || !canPlantAt(level, pos, crop)) {
            return;
        }
        ItemStack seeds = findStack(villager.getInventory(), crop.plantingItem());
        if (seeds == null) {
            return;
        }

        BlockState planted = crop.plantBlock().defaultBlockState();
        if (level.setBlockAndUpdate(pos, planted)) {
            seeds.shrink(1);
            villager.getInventory().setChanged();
            level.gameEvent(GameEvent.BLOCK_PLACE, pos, GameEvent.Context.of(villager, planted));
            level.playSound(null, pos, SoundEvents.CROP_PLANTED, SoundSource.BLOCKS, 1.0F, 1.0F);
            villager.swing(InteractionHand.MAIN_HAND, true);
        }
    }

    /**
     * Particles, the inventory update and the swing follow only when growCrop reports success with
     * the found stack.
     */
    private static void applyBoneMeal(ServerLevel level, Villager villager, BlockPos pos) {
        ItemStack boneMeal = findStack(villager.getInventory(), Items.BONE_MEAL);
        if (boneMeal == null || !BoneMealItem.growCrop(boneMeal, level, pos)) {
            return;
        }
        BoneMealItem.addGrowthParticles(level, pos, 15);
        level.levelEvent(1505, pos, 15);
        villager.getInventory().setChanged();
        villager.swing(InteractionHand.MAIN_HAND, true);
    }

    /**
     * Prefers the remembered storage block when it is in this level and loaded; a spot that is no
     * longer a supported storage block is forgotten, while a container with no standing spot just
     * falls through. Otherwise, if the fallback is enabled, searches a disc of storageSearchRadius
     * and 9 layers around the villager for the nearest barrel that has a container and a standing
     * spot.
     */
    private static StorageTarget findStorageTarget(ServerLevel level, Villager villager, FarmerData data) {
        GlobalPos stored = data.storage().orElse(null);
        if (stored != null && stored.dimension().equals(level.dimension())) {
            BlockPos pos = stored.pos();
            if (level.isLoaded(pos)) {
                Container container = FarmerStorage.getContainer(level, pos);
                if (container != null) {
                    BlockPos walkPos = FarmerStorage.findStandingPosition(level, villager, pos);
                    if (walkPos != null) {
                        return new StorageTarget(pos, walkPos, container);
                    }
                } else if (!FarmerStorage.isSupported(level, pos)) {
                    FarmerAttachments.set(villager, data.withoutStorage());
                }
            }
        }

        if (!FarmerAiConfig.get().enableBarrelFallback) {
            return null;
        }
        int radius = FarmerAiConfig.get().storageSearchRadius;
        BlockPos villagerPos = villager.blockPosition();
        StorageTarget nearest = null;
        double bestDistance = Double.MAX_VALUE;
        for (int dy = -STORAGE_VERTICAL_RADIUS; dy <= STORAGE_VERTICAL_RADIUS; dy++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (dx * dx + dz * dz > radius * radius) {
                        continue;
                    }
                    BlockPos pos = villagerPos.offset(dx, dy, dz);
                    if (!level.isLoaded(pos) || !level.getBlockState(pos).is(Blocks.BARREL)) {
                        continue;
                    }
                    Container container = FarmerStorage.getContainer(level, pos);
                    if (container == null) {
                        continue;
                    }
                    BlockPos walkPos = FarmerStorage.findStandingPosition(level, villager, pos);
                    if (walkPos == null) {
                        continue;
                    }
                    double distance = pos.distSqr(villagerPos);
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        nearest = new StorageTarget(pos.immutable(), walkPos, container);
                    }
                }
            }
        }
        return nearest;
    }

    /**
     * A needed restock alone is enough; otherwise there must be surplus, together with either at
     * least 16 surplus items or at most one free slot. 10 surplus items with 5 free slots do not
     * trigger a visit.
     */
    private static boolean shouldVisitStorage(Villager villager, FarmerData data, Container container) {
        return needsRestock(villager, data, container)
                || hasSurplus(villager.getInventory(), data)
                && (countSurplus(villager.getInventory(), data) >= 16 || freeSlots(villager.getInventory()) <= 1);
    }

    /**
     * Coarse check made before searching for storage: true when any reserved item is below min(4,
     * reserve), when surplus reaches 16, or when at most one slot is free. It ignores what the
     * storage holds, which shouldVisitStorage checks afterwards.
     */
    private static boolean mayNeedStorage(Villager villager, FarmerData data) {
        for (Map.Entry<Item, Integer> reserve : reserveMap(data).entrySet()) {
            if (villager.getInventory().countItem(reserve.getKey()) < Math.min(4, reserve.getValue())) {
                return true;
            }
        }
        return countSurplus(villager.getInventory(), data) >= 16 || freeSlots(villager.getInventory()) <= 1;
    }

    private static int freeSlots(SimpleContainer inventory) {
        int free = 0;
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            if (inventory.getItem(slot).isEmpty()) {
                free++;
            }
        }
        return free;
    }

    private static boolean hasSurplus(SimpleContainer inventory, FarmerData data) {
        return countSurplus(inventory, data) > 0;
    }

    /**
     * Counts managed items beyond the reserve. The reserve map is used up as stacks are seen, so
     * one reserve is spread over several stacks: with a reserve of 24 and two stacks of 20, the
     * first keeps 20, the second keeps 4 and adds 16 surplus. Managed items with no reserve are
     * surplus in full, and unmanaged items are ignored.
     */
    private static int countSurplus(SimpleContainer inventory, FarmerData data) {
        Map<Item, Integer> reserve = reserveMap(data);
        int surplus = 0;
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.isEmpty() || !isManagedItem(stack.getItem())) {
                continue;
            }
            int reserved = Math.min(stack.getCount(), reserve.getOrDefault(stack.getItem(), 0));
            reserve.computeIfPresent(stack.getItem(), (item, value) -> value - reserved);
            surplus += stack.getCount() - reserved;
        }
        return surplus;
    }

    /**
     * Builds a new map on every call, which countSurplus and depositSurplus then decrement freely.
     * ANY reserves the mixed-crop amount for each basic crop's planting item; a fixed crop
     * reserves the planting reserve for its own item. Bone meal is reserved only for hired farmers
     * with bone meal enabled and a positive reserve.
     */
    private static Map<Item, Integer> reserveMap(FarmerData data) {
        FarmerAiConfig config = FarmerAiConfig.get();
        Map<Item, Integer> reserve = new HashMap<>();
        if (data.crop() == CropType.ANY) {
            for (CropType crop : BASIC_CROPS) {
                reserve.put(crop.plantingItem(), config.mixedCropReserve);
            }
        } else {
            reserve.put(data.crop().plantingItem(), config.plantingReserve);
        }
        if (data.mode() == FarmerMode.HIRED && config.useBoneMeal && config.boneMealReserve > 0) {
            reserve.put(Items.BONE_MEAL, config.boneMealReserve);
        }
        return reserve;
    }

    /**
     * Moves only the part of each managed stack above the reserve, spreading the reserve over
     * stacks as countSurplus does; the reserved count is taken before insertion shrinks the stack.
     * Returns true if anything moved.
     */
    private static boolean depositSurplus(Villager villager, FarmerData data, Container storage) {
        SimpleContainer inventory = villager.getInventory();
        Map<Item, Integer> reserve = reserveMap(data);
        boolean moved = false;
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.isEmpty() || !isManagedItem(stack.getItem())) {
                continue;
            }
            int reserved = Math.min(stack.getCount(), reserve.getOrDefault(stack.getItem(), 0));
            reserve.computeIfPresent(stack.getItem(), (item, value) -> value - reserved);
            int surplus = stack.getCount() - reserved;
            if (surplus > 0) {
                moved |= insertIntoContainer(storage, stack, surplus) > 0;
            }
        }
        return moved;
    }

    /**
     * A restock is needed only when some reserved item is below min(4, reserve) and the storage
     * holds that item in a stack the inventory can accept. With a reserve of 16, holding 3
     * qualifies and holding 4 does not.
     */
    private static boolean needsRestock(Villager villager, FarmerData data, Container storage) {
        for (Map.Entry<Item, Integer> required : reserveMap(data).entrySet()) {
            int minimum = Math.min(4, required.getValue());
            if (villager.getInventory().countItem(required.getKey()) >= minimum) {
                continue;
            }
            for (int slot = 0; slot < storage.getContainerSize(); slot++) {
                ItemStack candidate = storage.getItem(slot);
                if (!candidate.isEmpty() && candidate.getItem() == required.getKey()
                        && villager.getInventory().canAddItem(candidate)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tops each reserved item up to its full reserve, not just the minimum of 4, taking from
     * storage slots in order. Each split is added to the inventory and any remainder goes back
     * onto the storage stack; a slot that adds nothing ends the search for that item, since the
     * inventory cannot take more of it. With 10 missing and a slot of 6, it moves 6 and continues
     * for 4.
     */
    private static boolean restock(Villager villager, FarmerData data, Container storage) {
        SimpleContainer inventory = villager.getInventory();
        boolean moved = false;
        for (Map.Entry<Item, Integer> required : reserveMap(data).entrySet()) {
            // Negative when the villager already holds more than the reserve, which skips the
            // inner loop.
            int missing = required.getValue() - inventory.countItem(required.getKey());
            for (int slot = 0; slot < storage.getContainerSize() && missing > 0; slot++) {
                ItemStack candidate = storage.getItem(slot);
                if (candidate.isEmpty() || candidate.getItem() != required.getKey()) {
                    continue;
                }
                int requested = Math.min(missing, candidate.getCount());
                ItemStack add = candidate.split(requested);
                ItemStack remainder = inventory.addItem(add);
                int added = requested - remainder.getCount();
                if (!remainder.isEmpty()) {
                    candidate.grow(remainder.getCount());
                }
                missing -= added;
                moved |= added > 0;
                if (added == 0) {
                    break;
                }
            }
        }
        return moved;
    }

    /**
     * Moves up to amount items from source into storage, shrinking source in place, and returns
     * how many moved. Matching stacks are filled first, capped by both the item's and the
     * container's stack limits. 20 items with one stack at 60 of 64 put 4 there and 16 into the
     * first empty slot.
     */
    private static int insertIntoContainer(Container storage, ItemStack source, int amount) {
        int originalCount = source.getCount();
        int remaining = Math.min(amount, originalCount);

        // Top up matching stacks first, then fill empty slots
        for (int slot = 0; slot < storage.getContainerSize() && remaining > 0; slot++) {
            ItemStack existing = storage.getItem(slot);
            if (existing.isEmpty() || !storage.canPlaceItem(slot, source)
                    || !ItemStack.isSameItemSameComponents(source, existing)) {
                continue;
            }
            int maxStack = Math.min(existing.getMaxStackSize(), storage.getMaxStackSize(existing));
            int moved = Math.min(remaining, maxStack - existing.getCount());
            if (moved > 0) {
                existing.grow(moved);
                source.shrink(moved);
                remaining -= moved;
            }
        }

        for (int slot = 0; slot < storage.getContainerSize() && remaining > 0; slot++) {
            if (!storage.getItem(slot).isEmpty() || !storage.canPlaceItem(slot, source)) {
                continue;
            }
            int maxStack = Math.min(source.getMaxStackSize(), storage.getMaxStackSize(source));
            int moved = Math.min(remaining, maxStack);
            storage.setItem(slot, source.split(moved));
            remaining -= moved;
        }

        return originalCount - source.getCount();
    }

    /**
     * Managed items are the ones farmers count, reserve and deposit: bone meal, poisonous
     * potatoes, and anything a concrete crop type reports as related.
     */
    private static boolean isManagedItem(Item item) {
        if (item == Items.BONE_MEAL || item == Items.POISONOUS_POTATO) {
            return true;
        }
        for (CropType crop : CropType.values()) {
            if (crop != CropType.ANY && crop.isRelatedItem(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first non-empty stack of the item, or null, including for a null item; plant
     * shrinks the returned stack to use one item.
     */
    private static ItemStack findStack(SimpleContainer inventory, Item item) {
        if (item == null) {
            return null;
        }
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.isEmpty() && stack.getItem() == item) {
                return stack;
            }
        }
        return null;
    }

    /**
     * Starts a new target with a deadline of now plus TARGET_TIMEOUT and begins walking; nextScan
     * is left unchanged.
     */
    private static void setTarget(Villager villager, RuntimeState state, BlockPos actionPos, BlockPos walkPos,
            ActionKind kind, CropType crop, long gameTime) {
        state.actionPos = actionPos;
        state.walkPos = walkPos;
        state.kind = kind;
        state.crop = crop;
        state.abandonAt = gameTime + TARGET_TIMEOUT;
        guideToTarget(villager, state);
    }

    /**
     * Sets the look memory and a walk memory at speed 0.6 that stops within 1 block, and also
     * sends navigation straight to the centre of the walk spot.
     */
    private static void guideToTarget(Villager villager, RuntimeState state) {
        villager.getBrain().setMemory(MemoryModuleType.LOOK_TARGET, new BlockPosTracker(state.actionPos));
        villager.getBrain().setMemory(MemoryModuleType.WALK_TARGET, new WalkTarget(state.walkPos, 0.6F, 1));
        villager.getNavigation().moveTo(state.walkPos.getX() + 0.5D, state.walkPos.getY(), state.walkPos.getZ() + 0.5D, 0.6D);
    }

    /**
     * Resets every target field first, so the state reads as idle even when no memories match;
     * with no previous walk spot there is nothing more to erase.
     */
    private static void clearTarget(Villager villager, RuntimeState state) {
        BlockPos oldWalkPos = state.walkPos;
        BlockPos oldActionPos = state.actionPos;
        state.actionPos = null;
        state.walkPos = null;
        state.kind = null;
        state.crop = null;
        state.abandonAt = 0L;
        if (oldWalkPos == null) {
            return;
        }

        // Only erase brain memories that still point at this controller's target
        boolean clearedWalkTarget = villager.getBrain().getMemory(MemoryModuleType.WALK_TARGET)
                .filter(walkTarget -> walkTarget.getTarget().currentBlockPosition().equals(oldWalkPos))
                .map(ignored -> {
                    villager.getBrain().eraseMemory(MemoryModuleType.WALK_TARGET);
                    return true;
                })
                .orElse(false);
        // The look target is erased only while it is still this target's action block.
        villager.getBrain().getMemory(MemoryModuleType.LOOK_TARGET)
                .filter(lookTarget -> oldActionPos != null && lookTarget.currentBlockPosition().equals(oldActionPos))
                .ifPresent(ignored -> villager.getBrain().eraseMemory(MemoryModuleType.LOOK_TARGET));
        // Navigation stops only when the walk target was this controller's, so a route set by the
        // villager's own behaviours continues.
        if (clearedWalkTarget) {
            villager.getNavigation().stop();
        }
    }

    /**
     * Declaration order is not the work priority: findFarmAction ranks the field kinds itself, and
     * STORAGE is chosen only by the storage check.
     */
    private enum ActionKind {
        STORAGE,
        HARVEST,
        REPAIR_AND_PLANT,
        PLANT,
        BONE_MEAL
    }

    /**
     * Mutable per-villager state. A null actionPos means no target; walkPos is where the villager
     * stands to act; abandonAt is the target deadline; nextScan is the earliest tick for a new
     * scan; lastSeen drives pruning; followMovement marks walk targets set by following.
     */
    private static final class RuntimeState {
        private BlockPos actionPos;
        private BlockPos walkPos;
        private ActionKind kind;
        private CropType crop;
        private long abandonAt;
        private long nextScan;
        private long lastSeen;
        private boolean followMovement;
    }

    /**
     * A candidate farm action naming what to do, at which block and with which crop;
     * isTargetStillUseful compares kind and crop again on later ticks.
     */
    private record FarmAction(ActionKind kind, BlockPos pos, CropType crop) {
    }

    /**
     * The container serves only the visit decision; performTargetAction fetches the container
     * again from pos.
     */
    private record StorageTarget(BlockPos pos, BlockPos walkPos, Container container) {
    }
}
