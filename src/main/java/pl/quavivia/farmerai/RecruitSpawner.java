/*
 * Spawns candidate farmer villagers near players in the Overworld so recruitment has someone to
 * hire. On qualifying ticks it counts the level's managed, unhired villagers against a cap, then
 * for each player with no unhired adult farmer within 96 blocks tries to spawn a villager nearby.
 * A spawned villager becomes a level-2 farmer with a name, gets AVAILABLE FarmerData carrying an
 * expiry tick, and is passed to FarmerController for tracking. Spawning stops once the per-level
 * cap is reached.
 */
package pl.quavivia.farmerai;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.SpawnUtil;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.level.Level;

final class RecruitSpawner {
    private static final double EXISTING_FARMER_RANGE_SQR = 96.0 * 96.0;

    private RecruitSpawner() {
    }

    static void tickLevel(ServerLevel level) {
        FarmerAiConfig config = FarmerAiConfig.get();
        long gameTime = level.getGameTime();
        // Runs only with every toggle on, a non-zero cap, in the Overworld, and on ticks that are
        // multiples of the interval; with interval 1200 that is game time 0, 1200, 2400 and so on.
        if (!config.enabled
                || !config.enableRecruitment
                || !config.enableCandidateSpawning
                || config.maxCandidatesPerLevel == 0
                || level.dimension() != Level.OVERWORLD
                || gameTime % config.candidateSpawnIntervalTicks != 0) {
            return;
        }

        int candidates = countManagedCandidates(level);
        if (candidates >= config.maxCandidatesPerLevel) {
            return;
        }

        for (ServerPlayer player : level.players()) {
            if (player.isSpectator() || hasNearbyAvailableFarmer(level, player)) {
                continue;
            }

            // Makes up to 12 attempts within 24 blocks horizontally and 6 vertically of the
            // player, giving an empty Optional if all fail.
            var spawnedVillagers = SpawnUtil.trySpawnMob(
                    EntityTypes.VILLAGER,
                    EntitySpawnReason.EVENT,
                    level,
                    player.blockPosition(),
                    12,
                    24,
                    6,
                    SpawnUtil.Strategy.ON_TOP_OF_COLLIDER_NO_LEAVES,
                    true
            );
            if (spawnedVillagers.isEmpty()) {
                continue;
            }

            Villager villager = spawnedVillagers.get();
            villager.setVillagerData(villager.getVillagerData()
                    .withProfession(level.registryAccess(), VillagerProfession.FARMER)
                    .withLevel(2));
            // XP is set to level 2's minimum, at least 1, so it agrees with the level;
            // refreshBrain then rebuilds behaviour for the new profession.
            villager.setVillagerXp(Math.max(1, VillagerData.getMinXpPerLevel(2)));
            villager.refreshBrain(level);
            villager.setCustomName(Component.translatableWithFallback(
                    "farmer_ai.entity.candidate",
                    "Farmer looking for work"
            ));

            // A managed, unplaced candidate for any crop; at game time 24000 with a lifetime of
            // 12000 it expires at tick 36000.
            FarmerData data = new FarmerData(
                    FarmerMode.AVAILABLE,
                    Optional.empty(),
                    Optional.empty(),
                    CropType.ANY,
                    true,
                    gameTime + config.candidateLifetimeTicks
            );
            FarmerAttachments.set(villager, data);
            FarmerController.trackEntity(villager, level);

            level.sendParticles(
                    ParticleTypes.HAPPY_VILLAGER,
                    villager.getX(),
                    villager.getY() + 1.0,
                    villager.getZ(),
                    12,
                    0.35,
                    0.5,
                    0.35,
                    0.02
            );
            level.playSound(
                    null,
                    villager.blockPosition(),
                    SoundEvents.VILLAGER_CELEBRATE,
                    SoundSource.NEUTRAL,
                    0.7F,
                    1.1F
            );

            // The local count grows with each spawn, so several players in one tick cannot
            // overshoot the cap; with cap 3 and 2 existing, only one spawns.
            candidates++;
            if (candidates >= config.maxCandidatesPerLevel) {
                return;
            }
        }
    }

    /**
     * Counts managed-spawn villagers in any mode except HIRED by scanning every entity in the
     * level.
     */
    private static int countManagedCandidates(ServerLevel level) {
        int count = 0;
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof Villager villager) {
                FarmerData data = FarmerAttachments.peek(villager);
                if (data.managedSpawn() && data.mode() != FarmerMode.HIRED) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Any living adult farmer that is not HIRED counts, managed or not, once within 96 blocks
     * (9216 squared).
     */
    private static boolean hasNearbyAvailableFarmer(ServerLevel level, ServerPlayer player) {
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof Villager villager
                    && villager.isAlive()
                    && !villager.isBaby()
                    && villager.getVillagerData().profession().is(VillagerProfession.FARMER)
                    && villager.distanceToSqr(player) <= EXISTING_FARMER_RANGE_SQR
                    && FarmerAttachments.peek(villager).mode() != FarmerMode.HIRED) {
                return true;
            }
        }
        return false;
    }
}
