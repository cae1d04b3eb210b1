/*
 * Tests right-click handling on farmers and containers: recruiting with a sword, cancelling,
 * hiring with emeralds, assigning a crop and storage, dismissing, refusing other players, and
 * telling an owner about a death. Each test gets a new Host and one adult farmer at (0.5, 0.5).
 * Each check covers the click's InteractionResult, the farmer's data and the player's last
 * message.
 */
package pl.quavivia.farmerai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

/**
 * J3 recruit, J5 cancel, J6 hire, J7 crop, J8 storage, J9 dismiss, J10 not yours, J11 death: the
 * player's clicks go through the handlers that the start registered.
 */
class InteractionsTest {
    private final Host host = new Host();
    /**
     * Field initializers run in order, so the farmer is spawned into this test's host.
     */
    private final Villager farmer = host.villager(0.5, 0.5, true);

    private static ItemStack sword() {
        return new ItemStack(Items.IRON_SWORD, 1);
    }

    private FarmerData data() {
        return FarmerAttachments.peek(farmer);
    }

    /**
     * The sword click recruits and the emerald click pays the default 16. Slot 2, left empty, then
     * becomes the held item for the caller's next click.
     */
    private ServerPlayer hiredBy() {
        ServerPlayer owner = host.player(2.5, 0.5, sword(), new ItemStack(Items.EMERALD, 16));
        owner.rightClick(farmer);
        owner.setSelectedSlot(1);
        owner.rightClick(farmer);
        owner.setSelectedSlot(2);
        assertSame(FarmerMode.HIRED, data().mode());
        return owner;
    }

    @Test
    void aSwordRecruitsAnAvailableAdultFarmerAndAnythingElsePasses() {
        // Slot 1 is passed empty so that the same player can also click with an empty hand.
        ServerPlayer player = host.player(2.5, 0.5, sword(), ItemStack.EMPTY);
        Villager baby = host.villager(1.5, 1.5, true);
        baby.setAge(-100);
        Villager plain = host.villager(1.5, 2.5, false);

        // A baby, a villager without the farmer profession, an empty hand and disabled recruitment
        // all pass without changing the farmer.
        assertSame(InteractionResult.PASS, player.rightClick(baby));
        assertSame(InteractionResult.PASS, player.rightClick(plain));
        player.setSelectedSlot(1);
        assertSame(InteractionResult.PASS, player.rightClick(farmer));
        player.setSelectedSlot(0);
        Host.config("{\"enableRecruitment\": false}");
        assertSame(InteractionResult.PASS, player.rightClick(farmer));
        assertSame(FarmerMode.AVAILABLE, data().mode());

        Host.config("{}");
        // Recruiting at time 100 sets the expiry to 100 + 12000 = 12100, and managed_spawn stays
        // false for a farmer placed by the test.
        host.level.setGameTime(100);
        assertSame(InteractionResult.SUCCESS_SERVER, player.rightClick(farmer));
        assertEquals(new FarmerData(FarmerMode.FOLLOWING, Optional.of(player.getUUID()), Optional.empty(), CropType.ANY, false, 12100),
                data());
        assertEquals("The farmer is following you. Hire them for 16 emeralds.", player.getLastMessage());
        assertEquals(FarmerData.DEFAULT, FarmerAttachments.peek(baby));
    }

    @Test
    void aSwordOnYourFollowingFarmerCancels() {
        ServerPlayer player = host.player(2.5, 0.5, sword());
        player.rightClick(farmer);

        // A second sword click from the same player clears the farmer back to DEFAULT.
        assertSame(InteractionResult.SUCCESS_SERVER, player.rightClick(farmer));
        assertEquals(FarmerData.DEFAULT, data());
        assertEquals("The farmer stopped following you.", player.getLastMessage());
    }

    @Test
    void emeraldsHireTakingTheCostAcrossStacksInSlotOrder() {
        // The slots hold a sword, 10 emeralds, bread and 10 emeralds; clicking with the bread only
        // gives a hint and returns CONSUME.
        ServerPlayer player = host.player(2.5, 0.5, sword(), new ItemStack(Items.EMERALD, 10), new ItemStack(Items.BREAD, 1),
                new ItemStack(Items.EMERALD, 10));
        player.rightClick(farmer);
        player.setSelectedSlot(2);
        assertSame(InteractionResult.CONSUME, player.rightClick(farmer));
        assertEquals("Hold 16 emeralds and right-click to hire this farmer.", player.getLastMessage());

        // The cost of 16 is taken across emerald stacks in slot order: all 10 from slot 1, then 6
        // from slot 3, leaving 4, with the bread skipped.
        player.setSelectedSlot(1);
        assertSame(InteractionResult.SUCCESS_SERVER, player.rightClick(farmer));
        assertEquals(0, player.getInventory().getItem(1).getCount());
        assertEquals(4, player.getInventory().getItem(3).getCount());
        // Hiring sets the expiry to 0 and keeps crop ANY with no storage.
        assertEquals(new FarmerData(FarmerMode.HIRED, Optional.of(player.getUUID()), Optional.empty(), CropType.ANY, false, 0), data());
        assertEquals("Farmer hired. Assign a crop and storage next.", player.getLastMessage());
    }

    @Test
    void tooFewEmeraldsFailAndTakeNothingWhileCreativeAndAFreeCostNeedNone() {
        ServerPlayer player = host.player(2.5, 0.5, sword(), new ItemStack(Items.EMERALD, 15), ItemStack.EMPTY);
        player.rightClick(farmer);
        player.setSelectedSlot(1);
        // 15 is one short of 16, so the click fails, takes nothing and leaves the farmer
        // FOLLOWING.
        assertSame(InteractionResult.FAIL, player.rightClick(farmer));
        assertEquals(15, player.getInventory().getItem(1).getCount());
        assertEquals("You need 16 emeralds to hire this farmer.", player.getLastMessage());
        assertSame(FarmerMode.FOLLOWING, data().mode());

        // With creative instabuild the hire goes through and no emeralds are taken.
        player.getAbilities().instabuild = true;
        assertSame(InteractionResult.SUCCESS_SERVER, player.rightClick(farmer));
        assertEquals(15, player.getInventory().getItem(1).getCount());

        Villager other = host.villager(1.5, 0.5, true);
        ServerPlayer poor = host.player(3.5, 0.5, sword(), ItemStack.EMPTY);
        // With the cost set to 0, an empty-hand click on the farmer following this player hires
        // it.
        Host.config("{\"recruitmentCost\": 0}");
        poor.rightClick(other);
        poor.setSelectedSlot(1);
        assertSame(InteractionResult.SUCCESS_SERVER, poor.rightClick(other));
        assertSame(FarmerMode.HIRED, FarmerAttachments.peek(other).mode());
    }

    @Test
    void aCropItemAssignsItsCrop() {
        ServerPlayer owner = hiredBy();
        owner.getInventory().setItem(2, new ItemStack(Items.WHEAT, 3));

        // The held wheat sets the crop, and the message uses the enum's upper-case name.
        assertSame(InteractionResult.SUCCESS_SERVER, owner.rightClick(farmer));
        assertSame(CropType.WHEAT, data().crop());
        assertEquals("Assigned crop: WHEAT.", owner.getLastMessage());
    }

    @Test
    void shiftWithAnEmptyHandThenAChestAssignsStorageWhileOtherBlocksKeepTheSelectionWaiting() {
        ServerPlayer owner = hiredBy();
        BlockPos dirt = host.place(5, 64, 5, Blocks.DIRT);
        BlockPos chest = host.place(6, 64, 5, Blocks.CHEST);
        BlockPos barrel = host.place(7, 64, 5, Blocks.BARREL);
        host.container(barrel).setLocked(true);
        owner.setShiftKeyDown(true);
        // Shift with the empty slot 2 starts storage selection; shift is released before the block
        // clicks.
        assertSame(InteractionResult.SUCCESS_SERVER, owner.rightClick(farmer));
        assertEquals("Now right-click a chest or barrel to assign it.", owner.getLastMessage());
        owner.setShiftKeyDown(false);

        // A block that is not a container keeps the selection waiting with CONSUME, and the locked
        // barrel fails. The chest is stored as a GlobalPos in this level; after that, dirt passes
        // because the selection has ended.
        assertSame(InteractionResult.CONSUME, owner.rightClick(dirt));
        assertEquals("Select a chest or barrel.", owner.getLastMessage());
        assertSame(InteractionResult.FAIL, owner.rightClick(barrel));
        assertEquals("That storage cannot be used or is locked.", owner.getLastMessage());
        assertSame(InteractionResult.SUCCESS_SERVER, owner.rightClick(chest));
        assertEquals(Optional.of(host.global(chest)), data().storage());
        assertEquals("Storage assigned to this farmer.", owner.getLastMessage());
        assertSame(InteractionResult.PASS, owner.rightClick(dirt));
    }

    @Test
    void shiftWithASwordDismissesASpawnedCandidateFromTheWorldAndAnyOtherToTheDefault() {
        ServerPlayer owner = hiredBy();
        // Shift with the sword selected dismisses the farmer without a refund and resets its data
        // to DEFAULT.
        owner.setSelectedSlot(0);
        owner.setShiftKeyDown(true);
        assertSame(InteractionResult.SUCCESS_SERVER, owner.rightClick(farmer));
        assertEquals(FarmerData.DEFAULT, data());
        assertEquals("The farmer's contract has ended. Emeralds were not refunded.", owner.getLastMessage());

        // Once marked as a hired managed_spawn candidate, the same dismissal removes the villager
        // from the level instead.
        FarmerAttachments.set(farmer, new FarmerData(FarmerMode.HIRED, Optional.of(owner.getUUID()), Optional.empty(), CropType.ANY, true, 0));
        owner.rightClick(farmer);
        assertNull(host.level.getEntity(farmer.getUUID()));
    }

    @Test
    void anotherPlayerIsRefusedAFollowingOrHiredFarmer() {
        ServerPlayer owner = host.player(2.5, 0.5, sword(), new ItemStack(Items.EMERALD, 16));
        ServerPlayer other = host.player(3.5, 0.5, new ItemStack(Items.EMERALD, 16));
        owner.rightClick(farmer);
        assertSame(InteractionResult.FAIL, other.rightClick(farmer));
        assertEquals("This farmer is already following another player.", other.getLastMessage());

        owner.setSelectedSlot(1);
        owner.rightClick(farmer);
        assertSame(InteractionResult.FAIL, other.rightClick(farmer));
        assertEquals("This farmer is employed by another player.", other.getLastMessage());
        // The other player's emeralds sit in slot 0, the selected slot, so both refused clicks are
        // made holding them and none are taken.
        assertEquals(16, other.getInventory().getItem(0).getCount());
    }

    @Test
    void theOwnerOfAHiredFarmerThatDiesIsTold() {
        ServerPlayer owner = hiredBy();
        // Death ends the contract, tells the owner and leaves no entity in the level.
        farmer.die();

        assertEquals("Your farmer died. The contract has ended.", owner.getLastMessage());
        assertNull(host.level.getEntity(farmer.getUUID()));
    }
}
