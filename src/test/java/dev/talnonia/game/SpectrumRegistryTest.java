/*
 * Checks that reloading SpectrumRegistry from a pack folder merges prompt files by id over the
 * built-in defaults. The test writes JSON arrays into a temporary pack under data/talnonia/spectra
 * and reloads through method_14491 with a class_3300 over that folder. restoreDefaults reloads
 * with an empty path list so the shared INSTANCE carries no pack entries into other tests.
 */
package dev.talnonia.game;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.class_3300;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** SpectrumRegistry's reload over data packs. */
class SpectrumRegistryTest {
    @TempDir Path pack;

    @AfterEach
    void restoreDefaults() { SpectrumRegistry.INSTANCE.method_14491(new class_3300(List.of())); }

    private void file(String name, String json) throws Exception {
        Path dir = Files.createDirectories(pack.resolve("data/talnonia/spectra"));
        Files.writeString(dir.resolve(name), json);
    }

    private SpectrumPrompt prompt(String id) { return SpectrumRegistry.INSTANCE.all().stream().filter(p -> p.id().equals(id)).findFirst().orElse(null); }

    @Test
    void packEntriesReplaceByIdTheLaterFileWinsAndABadFileIsSkippedWhole() throws Exception {
        // Reloading with no pack first makes the count hold the defaults alone, whatever an
        // earlier test loaded.
        SpectrumRegistry.INSTANCE.method_14491(new class_3300(List.of()));
        int defaults = SpectrumRegistry.INSTANCE.all().size();
        file("a.json", "[{\"id\":\"cold_hot\",\"left\":\"Icy\",\"right\":\"Fiery\",\"category\":\"\"},{\"id\":\"new\",\"left\":\"Up\",\"right\":\"Down\",\"category\":\"\"}]");
        file("b.json", "[{\"id\":\"new\",\"left\":\"Low\",\"right\":\"High\",\"category\":\"\"}]");
        file("c.json", "[{\"id\":\"other\",\"left\":\"One\",\"right\":\"Two\",\"category\":\"\"},{\"id\":\"bad\",\"left\":\" \",\"right\":\"Two\",\"category\":\"\"}]");
        SpectrumRegistry.INSTANCE.method_14491(new class_3300(List.of(pack)));
        // The count grows by one, so cold_hot must replace a default. new is counted once although
        // a.json and b.json both define it, and c.json adds nothing.
        assertEquals(defaults + 1, SpectrumRegistry.INSTANCE.all().size());
        assertEquals("Icy", prompt("cold_hot").left());
        assertEquals("Low", prompt("new").left());
        // other is valid by itself but is dropped with the rest of c.json, because bad has a blank
        // left label.
        assertEquals(null, prompt("other"));
    }
}
