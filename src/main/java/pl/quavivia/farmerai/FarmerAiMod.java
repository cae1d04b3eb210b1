/*
 * Mod entry point. It loads the config, forces registration of the villager data attachment, and
 * hooks player interaction callbacks. It also wires the entity load and unload events and two
 * end-of-level-tick handlers to the farmer controller and the recruit spawner.
 */
package pl.quavivia.farmerai;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FarmerAiMod implements ModInitializer {
    public static final String MOD_ID = "farmer_ai";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // The config is loaded before any handler is registered, so the handlers see the file's
        // values from their first call.
        FarmerAiConfig.load();
        FarmerAttachments.init();
        FarmerInteractions.register();
        ServerEntityEvents.ENTITY_LOAD.register(FarmerController::trackEntity);
        ServerEntityEvents.ENTITY_UNLOAD.register(FarmerController::untrackEntity);
        ServerTickEvents.END_LEVEL_TICK.register(FarmerController::tickLevel);
        ServerTickEvents.END_LEVEL_TICK.register(RecruitSpawner::tickLevel);

        LOGGER.info("Farmer AI 2.0.0 aktywny: kontrakty, przypisane magazyny i dziewiec upraw.");
    }
}
