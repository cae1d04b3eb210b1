/*
 * Provides the game's side for the tests. The static setup deletes the config file, starts the mod
 * once with standard error captured, and keeps both the captured log and the config file that the
 * start wrote. Each instance builds a new server with one level and reloads an empty config,
 * because the config is loaded through a static call and would otherwise carry over between tests.
 * Helpers place blocks, spawn villagers and players, and tick the level to a set game time.
 */
package pl.quavivia.farmerai;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;

/**
 * The game's part in the tests: the mod is started once per run through fabric.mod.json, and each
 * test gets a fresh server with one level and the default config.
 */
final class Host {
    static final Path CONFIG = Path.of("config", "farmer_ai.json");
    static final String START_LOG;
    static final String START_CONFIG;

    static {
        try {
            // Deleting first means the file read back is the one written during the start; if the
            // start writes none, readString throws and the class fails to initialize.
            Files.deleteIfExists(CONFIG);
            START_LOG = captureErr(() -> FabricLoader.getInstance().startMods());
            START_CONFIG = Files.readString(CONFIG);
        } catch (Exception exception) {
            throw new ExceptionInInitializerError(exception);
        }
    }

    final MinecraftServer server = new MinecraftServer();
    final ServerLevel level;

    Host() {
        this(Level.OVERWORLD);
    }

    Host(ResourceKey<Level> dimension) {
        // Seed 7. The config is reset to {} so that settings from an earlier test do not leak into
        // this one.
        level = new ServerLevel(server, dimension, 7L);
        config("{}");
    }

    /**
     * Writes config/farmer_ai.json and loads it, as a server owner's edit and restart do.
     */
    static void config(String json) {
        try {
            Files.writeString(CONFIG, json);
        } catch (IOException exception) {
            throw new IllegalStateException(exception);
        }
        FarmerAiConfig.load();
    }

    /**
     * Swaps System.err for an in-memory stream during the action and restores it in finally, even
     * on failure. The captured text is then echoed to the real stream and returned; if the action
     * throws, nothing is echoed or returned.
     */
    static String captureErr(Action action) throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try {
            action.run();
        } finally {
            System.setErr(err);
        }
        err.print(captured);
        return captured.toString();
    }

    /**
     * Fills a square at height y with both x and z running from from to to inclusive, so -8 to 8
     * covers 17 * 17 = 289 blocks.
     */
    void fill(Block block, int y, int from, int to) {
        for (int x = from; x <= to; x++) {
            for (int z = from; z <= to; z++) {
                place(x, y, z, block);
            }
        }
    }

    BlockPos place(int x, int y, int z, Block block) {
        BlockPos pos = new BlockPos(x, y, z);
        level.setBlockAndUpdate(pos, block.defaultBlockState());
        return pos;
    }

    /**
     * Villagers stand at y 64, on a floor at 63; without the farmer flag the profession is left as
     * the villager was created.
     */
    Villager villager(double x, double z, boolean farmer) {
        Villager villager = new Villager(level);
        if (farmer) {
            villager.setVillagerData(villager.getVillagerData().withProfession(level.registryAccess(), VillagerProfession.FARMER));
        }
        villager.setPos(x, 64, z);
        level.addFreshEntity(villager);
        return villager;
    }

    /**
     * A farmer hired by a player who is not online.
     */
    Villager hired(double x, double z, CropType crop, ItemStack... inventory) {
        // The random owner matches no player in the level. Inventory stacks fill slots from 0 in
        // the order given.
        Villager farmer = villager(x, z, true);
        FarmerAttachments.set(farmer, FarmerData.DEFAULT.hired(UUID.randomUUID()).withCrop(crop));
        for (int slot = 0; slot < inventory.length; slot++) {
            farmer.getInventory().setItem(slot, inventory[slot]);
        }
        return farmer;
    }

    /**
     * ItemStack.EMPTY can be passed to keep a slot empty for a later empty-hand click.
     */
    ServerPlayer player(double x, double z, ItemStack... slots) {
        ServerPlayer player = new ServerPlayer(level);
        player.setPos(x, 64, z);
        for (int slot = 0; slot < slots.length; slot++) {
            player.getInventory().setItem(slot, slots[slot]);
        }
        level.addFreshEntity(player);
        return player;
    }

    BaseContainerBlockEntity container(BlockPos pos) {
        return (BaseContainerBlockEntity) level.getBlockEntity(pos);
    }

    GlobalPos global(BlockPos pos) {
        return GlobalPos.of(level.dimension(), pos);
    }

    /**
     * Ticks until the game time reaches the target; does nothing when the clock is already at the
     * target or past it.
     */
    void tickUntil(long gameTime) {
        while (level.getGameTime() < gameTime) {
            level.tick();
        }
    }

    /**
     * Unlike Runnable, lets the captured action throw checked exceptions.
     */
    interface Action {
        void run() throws Exception;
    }
}
