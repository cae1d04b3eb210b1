/*
 * Drives farmer behaviour only through level ticks: following an owner, harvesting and replanting
 * around a composter, tilling, bone meal and eating. Helpers build a 17 by 17 dirt floor with a 3
 * by 3 farmland square at its centre and plant the eight cells around the composter. Work is
 * measured by summing the crops' ages.
 */
package pl.quavivia.farmerai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.AttachedStemBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;

/**
 * J4 follow, J12 field work and J14 feeding, through the level's tick.
 */
class FieldWorkTest {
    private Host host = new Host();

    /**
     * Dirt ground at y 63 with a 3x3 of farmland around a composter at its centre.
     */
    private BlockPos farm() {
        host.fill(Blocks.DIRT, 63, -8, 8);
        host.fill(Blocks.FARMLAND, 63, -1, 1);
        // The composter overwrites the centre farmland; its position is returned so that tests can
        // make it a villager's job site.
        return host.place(0, 63, 0, Blocks.COMPOSTER);
    }

    /**
     * The eight blocks around the composter hold the plant at the age.
     */
    private void plantField(Block plant, int age) {
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                // The centre is skipped because the composter sits below it.
                if (x != 0 || z != 0) {
                    set(x, z, plant.defaultBlockState().setValue(CropBlock.AGE, age));
                }
            }
        }
    }

    private void set(int x, int z, BlockState state) {
        host.level.setBlockAndUpdate(new BlockPos(x, 64, z), state);
    }

    private BlockState at(int x, int y, int z) {
        return host.level.getBlockState(new BlockPos(x, y, z));
    }

    /**
     * Blocks that are not the plant count as 0, so eight ripe wheat give 8 * 7 = 56 and a field
     * cut down to new plants or air gives 0.
     */
    private int ageSum(Block plant) {
        int sum = 0;
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                sum += at(x, 64, z).is(plant) ? at(x, 64, z).getValue(CropBlock.AGE) : 0;
            }
        }
        return sum;
    }

    /**
     * Jumps to 2000, the start of work, and runs 800 ticks up to 2800.
     */
    private void workMorning() {
        host.level.setGameTime(2000);
        host.tickUntil(2800);
    }

    @Test
    void aFollowingFarmerWalksToItsOwnerAndIsReleasedWhenTheOwnerLeaves() {
        Villager farmer = host.villager(0.5, 0.5, true);
        Villager candidate = host.villager(0.5, 2.5, true);
        FarmerAttachments.set(candidate, new FarmerData(FarmerMode.AVAILABLE, Optional.empty(), Optional.empty(), CropType.ANY, true, 500));
        ServerPlayer owner = host.player(10.5, 0.5, new ItemStack(Items.IRON_SWORD, 1));
        owner.rightClick(farmer);
        owner.rightClick(candidate);

        // The farmer has not moved by tick 5. By 100 it stands between 2 and 3 blocks from the
        // owner, and at 140 it is exactly as far, so it stops there instead of closing in.
        host.tickUntil(5);
        assertEquals(0.5, farmer.getX());
        host.tickUntil(100);
        double distance = Math.sqrt(farmer.distanceToSqr(owner));
        assertTrue(distance <= 3 && distance > 2, "distance " + distance);
        host.tickUntil(140);
        assertEquals(distance, Math.sqrt(farmer.distanceToSqr(owner)));

        // Once the owner leaves the level both followers are released. The farmer returns to
        // DEFAULT, and the candidate returns to AVAILABLE with a new expiry of 150 + 12000 =
        // 12150, keeping its managed_spawn flag.
        owner.discard();
        host.tickUntil(150);
        assertEquals(FarmerData.DEFAULT, FarmerAttachments.peek(farmer));
        assertEquals(new FarmerData(FarmerMode.AVAILABLE, Optional.empty(), Optional.empty(), CropType.ANY, true, 12150),
                FarmerAttachments.peek(candidate));
    }

    @Test
    void aHiredFarmerHarvestsAndReplantsItsCrop() {
        farm();
        plantField(Blocks.WHEAT, 7);
        // After the morning the age sum is 0, the corner (1, 1) holds wheat again, and the farmer
        // carries 8 wheat, one per ripe plant.
        Villager farmer = host.hired(0.5, 2.5, CropType.WHEAT, new ItemStack(Items.WHEAT_SEEDS, 4));

        workMorning();

        assertEquals(0, ageSum(Blocks.WHEAT));
        assertTrue(at(1, 64, 1).is(Blocks.WHEAT));
        assertEquals(8, farmer.getInventory().countItem(Items.WHEAT));
    }

    @Test
    void anUnhiredFarmerWorksOnlyAroundItsJobSite() {
        // Without a job site the unhired farmer leaves the field untouched for a whole morning;
        // with the composter as its JOB_SITE it clears the field by 3600, still inside work time.
        BlockPos composter = farm();
        plantField(Blocks.WHEAT, 7);
        Villager farmer = host.villager(0.5, 2.5, true);

        workMorning();
        assertEquals(56, ageSum(Blocks.WHEAT));

        farmer.getBrain().setMemory(MemoryModuleType.JOB_SITE, host.global(composter));
        host.tickUntil(3600);
        assertEquals(0, ageSum(Blocks.WHEAT));
    }

    @Test
    void anyCropWorksTheFourBasicCropsAndLeavesMelonsAlone() {
        // The four basic crops sit at their ripe ages (beetroot's is 3), next to a melon stem at
        // (1, 0) that faces the melon east of it.
        farm();
        set(-1, -1, Blocks.WHEAT.defaultBlockState().setValue(CropBlock.AGE, 7));
        set(0, -1, Blocks.CARROTS.defaultBlockState().setValue(CropBlock.AGE, 7));
        set(1, -1, Blocks.POTATOES.defaultBlockState().setValue(CropBlock.AGE, 7));
        set(-1, 0, Blocks.BEETROOTS.defaultBlockState().setValue(CropBlock.AGE, 3));
        set(1, 0, Blocks.ATTACHED_MELON_STEM.defaultBlockState().setValue(AttachedStemBlock.FACING, Direction.EAST));
        set(2, 0, Blocks.MELON.defaultBlockState());
        host.hired(0.5, 2.5, CropType.ANY);

        workMorning();

        // All four basic crops are cut and two of them are checked for replanting in kind, while
        // the melon stays even though a stem faces it.
        assertEquals(0, ageSum(Blocks.WHEAT) + ageSum(Blocks.CARROTS) + ageSum(Blocks.POTATOES) + ageSum(Blocks.BEETROOTS));
        assertTrue(at(0, 64, -1).is(Blocks.CARROTS) && at(-1, 64, 0).is(Blocks.BEETROOTS));
        assertTrue(at(2, 64, 0).is(Blocks.MELON));
    }

    @Test
    void dirtBorderingFarmlandIsTilledAndPlantedButLoneDirtIsNot() {
        farm();
        plantField(Blocks.WHEAT, 0);
        // Young wheat leaves nothing to harvest, and one seed allows a single planting. The test
        // expects that planting on the dirt at (0, -2), which borders the farmland, while (0, -4),
        // farther out, stays dirt.
        host.hired(0.5, -3.5, CropType.WHEAT, new ItemStack(Items.WHEAT_SEEDS, 1));

        workMorning();

        assertTrue(at(0, 63, -4).is(Blocks.DIRT));
        assertTrue(at(0, 63, -2).is(Blocks.FARMLAND) && at(0, 64, -2).is(Blocks.WHEAT));
    }

    @Test
    void sugarCaneKeepsItsBottomBerriesGoBackToAgeOneAndMelonsGoOnlyWithAStemFacingThem() {
        farm();
        // The water beside the cane's base block lets the three-block column stand; the test
        // expects the bottom block kept and the top one cut.
        host.place(3, 63, 0, Blocks.WATER);
        for (int y = 64; y <= 66; y++) {
            host.place(2, y, 0, Blocks.SUGAR_CANE);
        }
        host.hired(0.5, 2.5, CropType.SUGAR_CANE);
        workMorning();
        assertTrue(at(2, 64, 0).is(Blocks.SUGAR_CANE) && at(2, 66, 0).isAir());

        host = new Host();
        farm();
        set(2, 0, Blocks.SWEET_BERRY_BUSH.defaultBlockState().setValue(CropBlock.AGE, 3));
        // After picking, the ripe bush is left at age 1 rather than removed.
        host.hired(0.5, 2.5, CropType.SWEET_BERRIES);
        workMorning();
        assertEquals(1, at(2, 64, 0).getValue(CropBlock.AGE));
        assertTrue(at(2, 64, 0).is(Blocks.SWEET_BERRY_BUSH));

        host = new Host();
        farm();
        set(1, 0, Blocks.ATTACHED_MELON_STEM.defaultBlockState().setValue(AttachedStemBlock.FACING, Direction.EAST));
        set(2, 0, Blocks.MELON.defaultBlockState());
        set(-1, 0, Blocks.ATTACHED_MELON_STEM.defaultBlockState().setValue(AttachedStemBlock.FACING, Direction.NORTH));
        set(-2, 0, Blocks.MELON.defaultBlockState());
        // Only the east-facing stem points at its melon (2, 0); the north-facing one does not
        // point at (-2, 0), so only the first melon is taken, and one melon item ends up in the
        // inventory.
        Villager melonFarmer = host.hired(0.5, 2.5, CropType.MELON);
        workMorning();
        assertTrue(at(2, 64, 0).isAir() && at(-2, 64, 0).is(Blocks.MELON));
        assertEquals(1, melonFarmer.getInventory().countItem(Items.MELON));
    }

    @Test
    void onlyAHiredFarmerUsesBoneMeal() {
        BlockPos composter = farm();
        plantField(Blocks.WHEAT, 0);
        // An unhired farmer with a job site and five bone meal works the field but never uses the
        // bone meal: the ages stay 0 and all five remain.
        Villager unhired = host.villager(0.5, 2.5, true);
        unhired.getBrain().setMemory(MemoryModuleType.JOB_SITE, host.global(composter));
        unhired.getInventory().setItem(0, new ItemStack(Items.BONE_MEAL, 5));
        workMorning();
        assertEquals(0, ageSum(Blocks.WHEAT));
        assertEquals(5, unhired.getInventory().countItem(Items.BONE_MEAL));

        host = new Host();
        farm();
        plantField(Blocks.WHEAT, 0);
        // A hired farmer spends all five bone meal, and the field's summed age rises by exactly 5.
        Villager farmer = host.hired(0.5, 2.5, CropType.WHEAT, new ItemStack(Items.BONE_MEAL, 5));
        workMorning();
        assertEquals(5, ageSum(Blocks.WHEAT));
        assertEquals(0, farmer.getInventory().countItem(Items.BONE_MEAL));
    }

    @Test
    void noFieldWorkOutsideWorkTimeWithMobGriefingOffOrWithTheModDisabled() {
        farm();
        plantField(Blocks.WHEAT, 7);
        host.hired(0.5, 2.5, CropType.WHEAT, new ItemStack(Items.WHEAT_SEEDS, 4));

        // From 9000, the end of work, 800 ticks leave the ripe field untouched. So do a morning
        // with mob griefing off and one with the mod disabled, each starting again at 2000.
        host.level.setGameTime(9000);
        host.tickUntil(9800);
        assertEquals(56, ageSum(Blocks.WHEAT));

        host.level.getGameRules().set(GameRules.MOB_GRIEFING, false);
        workMorning();
        assertEquals(56, ageSum(Blocks.WHEAT));

        host.level.getGameRules().set(GameRules.MOB_GRIEFING, true);
        Host.config("{\"enabled\": false}");
        workMorning();
        assertEquals(56, ageSum(Blocks.WHEAT));
    }

    @Test
    void aFarmerThatCanBreedEatsItsFood() {
        Villager farmer = host.villager(0.5, 0.5, true);
        // Within 10 ticks all three breads are eaten, and the mode stays AVAILABLE.
        farmer.getInventory().setItem(3, new ItemStack(Items.BREAD, 3));

        host.tickUntil(10);

        assertEquals(0, farmer.getInventory().countItem(Items.BREAD));
        assertSame(FarmerMode.AVAILABLE, FarmerAttachments.peek(farmer).mode());
    }
}
