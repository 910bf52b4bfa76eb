/*
 * Keeps the current spectrum prompt list. It starts from the bundled default.json, and on each
 * resource reload it rebuilds the list from those defaults, laying every .json file under spectra
 * over them by id. The list is swapped in whole, and all() returns whichever list is current.
 */
package dev.talnonia.game;

import dev.talnonia.TalnoNia;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_3300;

public final class SpectrumRegistry implements SimpleSynchronousResourceReloadListener {
    public static final SpectrumRegistry INSTANCE = new SpectrumRegistry();
    /**
     * Loaded when the class initializes, so unreadable defaults fail at initialization.
     */
    private List<SpectrumPrompt> prompts = defaults();

    /**
     * Invalid bundled entries are dropped one by one, while a reloaded file with one bad entry is
     * rejected whole.
     */
    private static List<SpectrumPrompt> defaults() {
        try (InputStream stream = SpectrumRegistry.class.getResourceAsStream("/data/talnonia/spectra/default.json")) {
            // A missing resource is also wrapped by the catch below into the same load failure.
            if (stream == null) throw new IllegalStateException("Missing built-in spectrum collection");
            SpectrumPrompt[] defaults = SessionCodec.JSON.fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), SpectrumPrompt[].class);
            return Arrays.stream(defaults).filter(SpectrumPrompt::valid).toList();
        } catch (Exception e) { throw new IllegalStateException("Could not load built-in spectra", e); }
    }

    /**
     * The returned list is unmodifiable and stays the same object until the next reload replaces
     * it.
     */
    public List<SpectrumPrompt> all() { return prompts; }
    @Override public class_2960 getFabricId() { return TalnoNia.id("spectra"); }

    @Override public void method_14491(class_3300 manager) {
        // Insertion order keeps each default id in its original slot even when a file overrides
        // it, and new ids are appended in file order.
        Map<String, SpectrumPrompt> loaded = new LinkedHashMap<>();
        defaults().forEach(p -> loaded.put(p.id(), p));
        // Files are applied in key order, so when two files define the same id, the later key
        // wins.
        manager.method_14488("spectra", id -> id.method_12832().endsWith(".json")).entrySet().stream()
                .sorted(Map.Entry.comparingByKey()).forEach(entry -> {
                    try (BufferedReader reader = entry.getValue().method_43039()) {
                        SpectrumPrompt[] entries = SessionCodec.JSON.fromJson(reader, SpectrumPrompt[].class);
                        // Every entry is checked before any is stored, so a bad file adds nothing
                        // at all; an empty file yields null and fails here too.
                        for (SpectrumPrompt prompt : entries) if (prompt == null || !prompt.valid()) throw new IllegalArgumentException("Invalid prompt");
                        for (SpectrumPrompt prompt : entries) loaded.put(prompt.id(), prompt);
                    } catch (Exception e) { TalnoNia.LOGGER.warn("Ignoring invalid spectrum file {}", entry.getKey(), e); }
                });
        // The finished list is published in a single assignment.
        prompts = List.copyOf(loaded.values());
        TalnoNia.LOGGER.info("Loaded {} Signal & Sense spectra", prompts.size());
    }
}
