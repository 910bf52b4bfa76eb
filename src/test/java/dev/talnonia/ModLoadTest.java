/*
 * Checks that building a Console loads the mod and prints a report of everything the mod
 * registered, and that the spectrum registry ends up holding exactly the prompts in the bundled
 * default spectra file, in that file's order.
 */
package dev.talnonia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.talnonia.game.SpectrumPrompt;
import dev.talnonia.game.SpectrumRegistry;
import host.Console;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

/** The mod loads through fabric.mod.json on the stand-in host. */
class ModLoadTest {
    @Test
    void loadsAndRegistersEverything() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The Console constructor alone produces the report. The instance is not kept, and the
        // test reads only what was written to the byte buffer.
        new Console(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        String out = bytes.toString(StandardCharsets.UTF_8);
        assertTrue(out.contains("blocks: talnonia:board, talnonia:wavelength_table"), out);
        assertTrue(out.contains("items: talnonia:board, talnonia:wavelength_table"), out);
        assertTrue(out.contains("block-entity types: talnonia:board, talnonia:wavelength_table"), out);
        assertTrue(out.contains("item group minecraft:functional_blocks: talnonia:board, talnonia:wavelength_table"), out);
        assertTrue(out.contains("server channels: talnonia:action, talnonia:table_interact"), out);
        // Client channels are matched with lookaheads, so their order does not matter here; the
        // other lines must list their ids in exactly the order shown.
        assertTrue(out.matches("(?s).*client channels: (?=.*talnonia:snapshot)(?=.*talnonia:closed)(?=.*talnonia:table_private).*"), out);
        assertTrue(out.contains("renderers: talnonia:board, talnonia:wavelength_table"), out);
        // Parses the resource as a JSON array, so every entry becomes one SpectrumPrompt in file
        // order.
        SpectrumPrompt[] defaults = new com.google.gson.Gson().fromJson(new java.io.InputStreamReader(
                ModLoadTest.class.getResourceAsStream("/data/talnonia/spectra/default.json"), StandardCharsets.UTF_8), SpectrumPrompt[].class);
        // List.equals compares element by element, so the registry must hold the same prompts in
        // the same order and no others.
        assertEquals(java.util.List.of(defaults), SpectrumRegistry.INSTANCE.all());
    }
}
