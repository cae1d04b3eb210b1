/*
 * Tests three things: how candidate farmers appear near players on spawn ticks, how an unhired
 * candidate expires, and how farmer data is written to a villager's saved JSON and read back.
 * Helpers lay ground under a player, list the level's villagers and set the clock so that a single
 * tick runs at a chosen game time.
 */
package pl.quavivia.farmerai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/**
 * J15 candidates, J16 expiry and J17 saved data.
 */
class CandidatesAndSavedDataTest {
    /**
     * Not final because one test swaps in a Host for another dimension and then a fresh overworld
     * one.
     */
    private Host host = new Host();

    /**
     * Lays a 51 by 51 dirt floor at y 63 around the player at (x + 0.5, 64, 0.5), so a spawned
     * candidate has ground to stand on.
     */
    private ServerPlayer playerOnGround(int x) {
        for (int dx = -25; dx <= 25; dx++) {
            for (int z = -25; z <= 25; z++) {
                host.place(x + dx, 63, z, Blocks.DIRT);
            }
        }
        return host.player(x + 0.5, 0.5);
    }

    private List<Villager> villagers() {
        return host.level.getAllEntities().stream().filter(Villager.class::isInstance).map(Villager.class::cast).toList();
    }

    /**
     * Sets the clock one below the target and ticks once, so tickTo(2400) runs only the tick that
     * reaches 2400 and skips every time in between.
     */
    private void tickTo(long gameTime) {
        host.level.setGameTime(gameTime - 1);
        host.level.tick();
    }

    @Test
    void atEachSpawnTickAPlayerWithoutAnUnhiredFarmerNearbyGetsACandidate() {
        ServerPlayer player = playerOnGround(0);
        tickTo(2399);
        assertEquals(List.of(), villagers());

        tickTo(2400);
        Villager candidate = villagers().get(0);
        assertEquals("Farmer looking for work", candidate.getCustomName().getString());
        assertTrue(candidate.getVillagerData().profession().is(VillagerProfession.FARMER));
        assertEquals(2, candidate.getVillagerData().level());
        // The expiry is the spawn tick plus 12000 (2400 + 12000 = 14400), and the managed_spawn
        // flag is true.
        assertEquals(new FarmerData(FarmerMode.AVAILABLE, Optional.empty(), Optional.empty(), CropType.ANY, true, 14400),
                FarmerAttachments.peek(candidate));
        // 2 * 24 * 24 = 1152, a distance of up to about 33.9 blocks, the diagonal of a 24-block
        // offset on both axes; y 64 puts the candidate on the dirt.
        assertTrue(candidate.distanceToSqr(player) <= 2 * 24 * 24 && candidate.getY() == 64, candidate.position().toString());

        // At the next spawn tick the player already has this unhired farmer nearby, so no second
        // one appears.
        tickTo(4800);
        assertEquals(1, villagers().size());
    }

    @Test
    void candidatesStayUnderTheCapAndAHiredOneFreesItsPlace() {
        // With the cap at 1 and two players 300 blocks apart, only one candidate spawns at 2400.
        // Once that one is hired it stops counting, and 4800 brings the second.
        Host.config("{\"maxCandidatesPerLevel\": 1}");
        playerOnGround(0);
        playerOnGround(300);

        tickTo(2400);
        assertEquals(1, villagers().size());

        Villager first = villagers().get(0);
        FarmerAttachments.set(first, FarmerAttachments.peek(first).hired(UUID.randomUUID()));
        tickTo(4800);
        assertEquals(2, villagers().size());
    }

    @Test
    void noCandidateOutsideTheOverworldOrWithTheModDisabled() {
        host = new Host(new ResourceKey<>(Identifier.withDefaultNamespace("the_nether")));
        playerOnGround(0);
        tickTo(2400);
        assertEquals(List.of(), villagers());

        // A new Host resets the config to {}, so the disabling config has to be written after it.
        host = new Host();
        Host.config("{\"enabled\": false}");
        playerOnGround(0);
        tickTo(2400);
        assertEquals(List.of(), villagers());
    }

    @Test
    void anUnhiredCandidatePastItsExpiryVanishesAndAHiredOneStays() {
        // Both villagers have expiry 100. At 100 the candidate is still there; the single tick at
        // 110 removes it, while the hired one with the same expiry remains.
        Villager candidate = host.villager(0.5, 0.5, true);
        Villager hired = host.villager(2.5, 0.5, true);
        FarmerAttachments.set(candidate, new FarmerData(FarmerMode.AVAILABLE, Optional.empty(), Optional.empty(), CropType.ANY, true, 100));
        FarmerAttachments.set(hired, new FarmerData(FarmerMode.HIRED, Optional.of(UUID.randomUUID()), Optional.empty(), CropType.ANY, true, 100));

        tickTo(100);
        assertNotNull(host.level.getEntity(candidate.getUUID()));
        tickTo(110);
        assertNull(host.level.getEntity(candidate.getUUID()));
        assertNotNull(host.level.getEntity(hired.getUUID()));
    }

    @Test
    void aFarmersDataComesBackFromASaveWithLowercaseNames() {
        Villager farmer = host.villager(0.5, 0.5, true);
        FarmerData data = new FarmerData(FarmerMode.HIRED, Optional.of(UUID.randomUUID()),
                Optional.of(host.global(new BlockPos(1, 64, -3))), CropType.CARROT, true, 0);
        FarmerAttachments.set(farmer, data);

        JsonObject saved = farmer.save();
        // The data sits under the key farmer_ai:farmer_data, with the enum names in lower case.
        JsonObject fields = saved.getAsJsonObject("farmer_ai:farmer_data");
        assertEquals("hired", fields.get("mode").getAsString());
        assertEquals("carrot", fields.get("crop").getAsString());
        Villager loaded = new Villager(host.level);
        loaded.load(saved);
        assertEquals(data, FarmerAttachments.peek(loaded));
        assertEquals(Level.OVERWORLD, FarmerAttachments.peek(loaded).storage().orElseThrow().dimension());
    }

    @Test
    void unknownNamesLoadAsAnyAndAvailableAndMissingFieldsAsTheDefaults() {
        Villager odd = new Villager(host.level);
        // Unknown mode and crop names fall back to AVAILABLE and ANY, the absent owner and storage
        // stay empty, and the missing expiry loads as 0.
        odd.load(JsonParser.parseString("{\"farmer_ai:farmer_data\": {\"mode\": \"Boss\", \"crop\": \"rice\", \"managed_spawn\": true}}")
                .getAsJsonObject());
        assertEquals(new FarmerData(FarmerMode.AVAILABLE, Optional.empty(), Optional.empty(), CropType.ANY, true, 0),
                FarmerAttachments.peek(odd));

        Villager bare = new Villager(host.level);
        // Upper-case WHEAT is still read as the crop, and every other field takes its default.
        bare.load(JsonParser.parseString("{\"farmer_ai:farmer_data\": {\"crop\": \"WHEAT\"}}").getAsJsonObject());
        assertEquals(FarmerData.DEFAULT.withCrop(CropType.WHEAT), FarmerAttachments.peek(bare));
    }
}
