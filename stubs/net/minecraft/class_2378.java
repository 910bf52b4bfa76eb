// Stand-in for Minecraft 1.20.1: class_2378 (Registry), ids to values in registration order.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2378<T> {
    public final String name;
    public final Map<class_2960, T> entries = new LinkedHashMap<>();

    public class_2378(String name) { this.name = name; }
    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        V old = registry.entries.get(id);
        // Unlike Minecraft, which rejects any repeated id, this stub accepts re-registering the
        // same value.
        if (old != null && old != value) throw new IllegalStateException("Duplicate " + registry.name + " " + id);
        registry.entries.put(id, value);
        return value;
    }
    public class_2960 id(Object value) { return entries.entrySet().stream().filter(e -> e.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null); }
}
