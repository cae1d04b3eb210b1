/*
 * Ticks a test level through a work morning and checks where items ended up. A hired farmer
 * deposits its wheat and tops seeds and bone meal up to a reserve, and an unhired villager uses
 * the nearest barrel only while the fallback is on. A locked storage is skipped and a replaced one
 * is forgotten, and a double chest's full half passes items to the other half.
 */
package pl.quavivia.farmerai;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Optional;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.properties.ChestType;

/**
 * J13 storage trips, through the level's tick during work time.
 */
class StorageTripsTest {
    /**
     * Not final, because the fallback test swaps in a fresh Host for each setting.
     */
    private Host host = new Host();

    private BlockPos storage(int x, Block block, ItemStack... contents) {
        BlockPos pos = host.place(x, 64, 0, block);
        for (int slot = 0; slot < contents.length; slot++) {
            host.container(pos).setItem(slot, contents[slot]);
        }
        return pos;
    }

    private Villager hiredWithStorage(BlockPos storage, ItemStack... inventory) {
        Villager farmer = host.hired(0.5, 0.5, CropType.WHEAT, inventory);
        // The storage goes into the farmer's attachment as a global position, and the value from
        // withStorage is written back with set.
        FarmerAttachments.set(farmer, FarmerAttachments.peek(farmer).withStorage(host.global(storage)));
        return farmer;
    }

    /**
     * Lays a dirt floor at y 63 under the area, then runs 400 ticks from game time 2000, which
     * these tests treat as work time.
     */
    private void workMorning() {
        host.fill(Blocks.DIRT, 63, -10, 10);
        host.level.setGameTime(2000);
        host.tickUntil(2400);
    }

    @Test
    void aHiredFarmerPutsItsSurplusInItsStorageAndRestocksSeedsAndBoneMealToTheReserve() {
        BlockPos chest = storage(4, Blocks.CHEST, new ItemStack(Items.WHEAT_SEEDS, 64), new ItemStack(Items.BONE_MEAL, 64));
        Villager farmer = hiredWithStorage(chest, new ItemStack(Items.WHEAT, 64), new ItemStack(Items.WHEAT_SEEDS, 2));

        workMorning();

        assertEquals(64, host.container(chest).countItem(Items.WHEAT));
        // The reserve is 32: the farmer held 2 seeds and takes 30, which leaves the chest with 34,
        // and it takes 32 bone meal, while all 64 wheat goes to the chest.
        assertEquals(32, farmer.getInventory().countItem(Items.WHEAT_SEEDS));
        assertEquals(32, farmer.getInventory().countItem(Items.BONE_MEAL));
        assertEquals(34, host.container(chest).countItem(Items.WHEAT_SEEDS));
        assertEquals(0, farmer.getInventory().countItem(Items.WHEAT));
    }

    @Test
    void withoutStorageTheNearestBarrelServesOnlyWhileTheFallbackIsOn() {
        // Each round builds a new Host and writes its own config.
        for (boolean fallback : new boolean[] {true, false}) {
            host = new Host();
            Host.config("{\"enableBarrelFallback\": " + fallback + "}");
            BlockPos near = storage(3, Blocks.BARREL, new ItemStack(Items.WHEAT_SEEDS, 64), new ItemStack(Items.BONE_MEAL, 64));
            BlockPos far = storage(-6, Blocks.BARREL, new ItemStack(Items.WHEAT_SEEDS, 64));
            Villager unhired = host.villager(0.5, 0.5, true);

            workMorning();

            // The villager stands 2.5 from the barrel at x 3 and 6.5 from the one at x -6, so only
            // the near barrel gives up 8 seeds.
            assertEquals(fallback ? 8 : 0, unhired.getInventory().countItem(Items.WHEAT_SEEDS));
            assertEquals(fallback ? 56 : 64, host.container(near).countItem(Items.WHEAT_SEEDS));
            assertEquals(64, host.container(far).countItem(Items.WHEAT_SEEDS));
            assertEquals(64, host.container(near).countItem(Items.BONE_MEAL));
        }
    }

    @Test
    void aLockedStorageIsNotUsedAndOneThatIsNoLongerAChestOrBarrelIsForgotten() {
        BlockPos chest = storage(4, Blocks.CHEST, new ItemStack(Items.WHEAT_SEEDS, 64));
        host.container(chest).setLocked(true);
        Villager farmer = hiredWithStorage(chest, new ItemStack(Items.WHEAT, 64), new ItemStack(Items.WHEAT_SEEDS, 2));

        workMorning();
        // The lock blocks the deposit, yet the storage position is kept.
        assertEquals(64, farmer.getInventory().countItem(Items.WHEAT));
        assertEquals(Optional.of(host.global(chest)), FarmerAttachments.peek(farmer).storage());

        // Replacing the chest with dirt and ticking 100 more clears the storage.
        host.place(4, 64, 0, Blocks.DIRT);
        host.tickUntil(2500);
        assertEquals(Optional.empty(), FarmerAttachments.peek(farmer).storage());
    }

    @Test
    void aDoubleChestTakesItemsInBothHalves() {
        BlockPos left = storage(4, Blocks.CHEST);
        BlockPos right = storage(5, Blocks.CHEST);
        host.level.setBlockAndUpdate(left, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.LEFT));
        host.level.setBlockAndUpdate(right, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.RIGHT));
        // Fills all 27 slots of the left half, so the wheat can only go into the right half.
        for (int slot = 0; slot < 27; slot++) {
            host.container(left).setItem(slot, new ItemStack(Items.BREAD, 64));
        }
        Villager farmer = hiredWithStorage(left, new ItemStack(Items.WHEAT, 64), new ItemStack(Items.WHEAT_SEEDS, 8));

        workMorning();

        assertEquals(64, host.container(right).countItem(Items.WHEAT));
        assertEquals(0, farmer.getInventory().countItem(Items.WHEAT));
    }
}
