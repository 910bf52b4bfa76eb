// Stand-in for Minecraft 1.20.1: class_3300 (ResourceManager), over data/ folders; a later root wins for the same id.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

public final class class_3300 {
    private final List<Path> roots;

    /** Each root holds data/NAMESPACE/... */
    public class_3300(List<Path> roots) { this.roots = roots; }

    public Map<class_2960, class_3298> method_14488(String folder, Predicate<class_2960> filter) {
        Map<class_2960, class_3298> found = new TreeMap<>();
        for (Path root : roots) {
            Path data = root.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path ns : namespaces.toList()) {
                    Path dir = ns.resolve(folder);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            // No character check here; Minecraft skips files whose path is not a
                            // valid identifier.
                            class_2960 id = new class_2960(ns.getFileName().toString().replace("/", ""), folder + "/" + dir.relativize(file).toString().replace('\\', '/'));
                            if (filter.test(id)) found.put(id, new class_3298(file));
                        }
                    }
                }
            } catch (IOException e) { throw new UncheckedIOException(e); }
        }
        return found;
    }
}
