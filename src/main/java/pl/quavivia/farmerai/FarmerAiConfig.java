/*
 * Holds the mod's tunable settings as one shared instance that Gson reads from and writes back to
 * a JSON file in the loader's config directory. Loading parses the file, clamps numeric values
 * into allowed ranges, publishes the result, and then rewrites the file so it always shows the
 * values in use. Any read, parse or write failure leaves the defaults active and logs the error.
 */
package pl.quavivia.farmerai;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

final class FarmerAiConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("farmer_ai.json");
    /**
     * Starts as defaults so get() returns usable values even before load() runs.
     */
    private static FarmerAiConfig instance = defaults();

    /**
     * These package-private fields are read and written by Gson directly, so their names are the
     * JSON keys.
     */
    boolean enabled = true;
    int tickInterval = 10;
    int fieldRadius = 4;
    int fieldVerticalRadius = 3;
    int storageSearchRadius = 12;
    int plantingReserve = 32;
    int mixedCropReserve = 8;
    int boneMealReserve = 32;
    int recruitmentCost = 16;
    boolean enableRecruitment = true;
    boolean enableCandidateSpawning = true;
    int candidateSpawnIntervalTicks = 2400;
    int maxCandidatesPerLevel = 4;
    int candidateLifetimeTicks = 12000;
    boolean useBoneMeal = true;
    boolean repairFarmland = true;
    boolean enableBarrelFallback = true;

    private static FarmerAiConfig defaults() {
        return new FarmerAiConfig();
    }

    static FarmerAiConfig get() {
        return instance;
    }

    static void load() {
        FarmerAiConfig loaded = defaults();
        try {
            Files.createDirectories(PATH.getParent());
            if (Files.exists(PATH)) {
                try (Reader reader = Files.newBufferedReader(PATH)) {
                    // fromJson returns null for an empty file, which keeps the defaults. Keys
                    // missing from the file keep their field initializer values, because Gson
                    // builds the object through its no-argument constructor.
                    FarmerAiConfig parsed = GSON.fromJson(reader, FarmerAiConfig.class);
                    if (parsed != null) {
                        loaded = parsed;
                    }
                }
            }
            loaded.sanitize();
            instance = loaded;
            // Writing the sanitized values back adds any missing keys to the file and replaces
            // out-of-range values with their clamped forms.
            try (Writer writer = Files.newBufferedWriter(PATH)) {
                GSON.toJson(instance, writer);
            }
        } catch (IOException | RuntimeException exception) {
            // This also covers malformed JSON, which Gson reports as a runtime exception. A failed
            // write replaces the values that were just loaded with defaults as well.
            instance = defaults();
            FarmerAiMod.LOGGER.error("Nie mozna wczytac konfiguracji {}. Uzywam wartosci domyslnych.", PATH, exception);
        }
    }

    /**
     * Only numeric fields are bounded; booleans are taken as parsed. For example, a tickInterval
     * of 0 becomes 2 and a fieldRadius of 20 becomes 8.
     */
    private void sanitize() {
        tickInterval = clamp(tickInterval, 2, 100);
        fieldRadius = clamp(fieldRadius, 1, 8);
        fieldVerticalRadius = clamp(fieldVerticalRadius, 1, 6);
        storageSearchRadius = clamp(storageSearchRadius, 2, 32);
        plantingReserve = clamp(plantingReserve, 1, 64);
        mixedCropReserve = clamp(mixedCropReserve, 1, 16);
        boneMealReserve = clamp(boneMealReserve, 0, 64);
        recruitmentCost = clamp(recruitmentCost, 0, 64);
        candidateSpawnIntervalTicks = clamp(candidateSpawnIntervalTicks, 200, 24000);
        maxCandidatesPerLevel = clamp(maxCandidatesPerLevel, 0, 16);
        candidateLifetimeTicks = clamp(candidateLifetimeTicks, 1200, 72000);
    }

    /**
     * Example: clamp(150, 2, 100) gives max(2, min(100, 150)) = 100.
     */
    private static int clamp(int value, int minimum, int maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }
}
