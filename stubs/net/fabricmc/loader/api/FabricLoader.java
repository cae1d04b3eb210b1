// Stand-in for the Fabric loader: the config folder and the start of the mods.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private boolean started;

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        // Relative to the working directory, unlike the loader, which resolves it under the game
        // directory.
        return Path.of("config");
    }

    /**
     * Reads fabric.mod.json from the classpath and calls each main entrypoint's onInitialize; later
     * calls do nothing, as the game starts its mods once per run.
     */
    public synchronized void startMods() throws Exception {
        if (started) {
            return;
        }
        started = true;
        try (Reader reader = new InputStreamReader(FabricLoader.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
            for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                Class<?> type = Class.forName(entrypoint.getAsString());
                ((ModInitializer) type.getDeclaredConstructor().newInstance()).onInitialize();
            }
        }
    }
}
