/*
 * Runs the mod end to end on one overworld level. After the mod is started, it lays a dirt floor
 * with ripe wheat around a composter and a chest beside the field, then spawns a farmer villager
 * and a player. The player's clicks are replayed in order: sword, emeralds, seeds, then shift with
 * an empty hand, then the chest. It then ticks through one work period and prints the wheat ages
 * left in the field, the farmer's inventory and the chest's contents.
 */
package pl.quavivia.farmerai.example;

import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Does the game's part on the stand-in server: loads the mod as the game does, builds a small wheat
 * farm, plays a player's clicks that recruit, hire and set up a farmer, then runs a working
 * morning and prints what came of it.
 */
public final class FarmExample {
    private FarmExample() {
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = new ServerLevel(server, Level.OVERWORLD, 1L);
        // Starting the mod registers the handlers that the later clicks and level ticks go
        // through, so it comes before any of them.
        FabricLoader.getInstance().startMods();

        // Dirt ground, a composter with mature wheat on farmland around it, a chest beside it.
        for (int x = -6; x <= 6; x++) {
            for (int z = -6; z <= 6; z++) {
                boolean field = Math.abs(x) <= 2 && Math.abs(z) <= 2;
                level.setBlockAndUpdate(new BlockPos(x, 63, z), (field ? Blocks.FARMLAND : Blocks.DIRT).defaultBlockState());
                if (field) {
                    // Age 7 is wheat's fully grown age, so every plant can be harvested from the
                    // first working tick.
                    level.setBlockAndUpdate(new BlockPos(x, 64, z), Blocks.WHEAT.defaultBlockState().setValue(CropBlock.AGE, 7));
                }
            }
        }
        // The composter replaces the centre farmland and the wheat above it is cleared, leaving 24
        // plants around it.
        level.setBlockAndUpdate(new BlockPos(0, 63, 0), Blocks.COMPOSTER.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(0, 64, 0), Blocks.AIR.defaultBlockState());
        BlockPos chestPos = new BlockPos(4, 64, 0);
        level.setBlockAndUpdate(chestPos, Blocks.CHEST.defaultBlockState());

        Villager farmer = new Villager(level);
        farmer.setVillagerData(farmer.getVillagerData().withProfession(level.registryAccess(), VillagerProfession.FARMER));
        farmer.setPos(0.5, 64, 4.5);
        level.addFreshEntity(farmer);

        // Emeralds enough for any configured cost (at most 64).
        ServerPlayer player = new ServerPlayer(level);
        player.setPos(0.5, 64, 5.5);
        // Slots 0 to 2 hold the sword, emeralds and seeds; slot 3 stays empty and gives the empty
        // hand that the storage step needs.
        player.getInventory().setItem(0, new ItemStack(Items.IRON_SWORD, 1));
        player.getInventory().setItem(1, new ItemStack(Items.EMERALD, 64));
        player.getInventory().setItem(2, new ItemStack(Items.WHEAT_SEEDS, 8));
        level.addFreshEntity(player);

        // Each click acts with the selected slot's item, so the slot is switched before every
        // click.
        player.setSelectedSlot(0);
        player.rightClick(farmer);
        player.setSelectedSlot(1);
        player.rightClick(farmer);
        player.setSelectedSlot(2);
        player.rightClick(farmer);
        // Shift with an empty hand starts storage selection; shift is released so that the next
        // click, on the chest, assigns it.
        player.setSelectedSlot(3);
        player.setShiftKeyDown(true);
        player.rightClick(farmer);
        player.setShiftKeyDown(false);
        player.rightClick(chestPos);

        // A working morning: WORK lasts from 2000 to 9000 of the day.
        level.setGameTime(1999);
        while (level.getGameTime() < 9000) {
            level.tick();
        }

        // The TreeMap prints the tallies in key order; the composter's cell holds air, so only the
        // 24 planted cells can be counted.
        Map<String, Integer> field = new TreeMap<>();
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                BlockState state = level.getBlockState(new BlockPos(x, 64, z));
                if (state.is(Blocks.WHEAT)) {
                    field.merge("wheat at age " + state.getValue(CropBlock.AGE), 1, Integer::sum);
                }
            }
        }
        System.out.println("Field: " + field);
        System.out.println("Farmer carries: " + contents(farmer.getInventory()));
        System.out.println("Chest holds: " + contents((SimpleContainer) level.getBlockEntity(chestPos)));
    }

    /**
     * Joins the string forms of the non-empty slots with ", ", adding the separator only after the
     * first entry, and returns "nothing" when every slot is empty.
     */
    private static String contents(SimpleContainer container) {
        StringBuilder text = new StringBuilder();
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            if (!container.getItem(slot).isEmpty()) {
                text.append(text.isEmpty() ? "" : ", ").append(container.getItem(slot));
            }
        }
        return text.isEmpty() ? "nothing" : text.toString();
    }
}
