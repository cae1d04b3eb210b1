/*
 * Checks through the test Host that the start logs its banner once and writes default config
 * values, that out-of-range values are clamped and written back while absent keys keep their
 * defaults, and that malformed or empty files leave the defaults in place.
 */
package pl.quavivia.farmerai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * J1 start and J2 config.
 */
class StartAndConfigTest {
    private final Host host = new Host();

    @Test
    void theStartRunsOnceFromModMetadataAndWritesTheDefaults() {
        // Splitting with limit -1 keeps a trailing empty part, so the number of parts minus one
        // counts the occurrences: one banner gives two parts, hence 1.
        assertEquals(1, Host.START_LOG.split("Farmer AI 2.0.0", -1).length - 1, Host.START_LOG);
        assertTrue(Host.START_CONFIG.contains("\"tickInterval\": 10"), Host.START_CONFIG);
        assertTrue(Host.START_CONFIG.contains("\"recruitmentCost\": 16"), Host.START_CONFIG);
    }

    @Test
    void outOfRangeValuesAreClampedAndRewrittenWhileAbsentOnesKeepTheirDefaults() throws Exception {
        Host.config("{\"tickInterval\": 0, \"fieldRadius\": 20, \"maxCandidatesPerLevel\": -3}");

        FarmerAiConfig config = FarmerAiConfig.get();
        assertEquals(2, config.tickInterval);
        assertEquals(8, config.fieldRadius);
        assertEquals(0, config.maxCandidatesPerLevel);
        assertEquals(16, config.recruitmentCost);
        assertTrue(config.enableBarrelFallback);
        String rewritten = Files.readString(Host.CONFIG);
        assertTrue(rewritten.contains("\"tickInterval\": 2") && rewritten.contains("\"fieldRadius\": 8"), rewritten);
    }

    @Test
    void aMalformedFileLeavesEveryDefaultAndLogsTheError() throws Exception {
        // The valid file first sets 50, so reading 10 afterwards shows that the malformed load
        // went back to the defaults instead of keeping the last good value.
        Host.config("{\"tickInterval\": 50}");
        String log = Host.captureErr(() -> Host.config("{\"tickInterval\": 50,"));

        assertEquals(10, FarmerAiConfig.get().tickInterval);
        assertTrue(log.contains("ERROR") && log.contains("farmer_ai.json"), log);
    }

    @Test
    void anEmptyFileKeepsTheDefaults() {
        Host.config("");

        assertEquals(4, FarmerAiConfig.get().fieldRadius);
        assertEquals(10, FarmerAiConfig.get().tickInterval);
    }
}
