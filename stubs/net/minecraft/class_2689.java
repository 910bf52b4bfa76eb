// Stand-in for Minecraft 1.20.1: class_2689 (StateManager), every state of a block, built from its properties.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class class_2689<O, S> {
    final List<class_2680> states = new ArrayList<>();

    /** One state per combination of property values; the first value of each comes first. */
    class_2689(class_2248 block, List<class_2769<?>> properties) {
        List<Map<class_2769<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (class_2769<?> property : properties) {
            List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<class_2769<?>, Comparable<?>> combo : combos)
                for (Comparable<?> value : property.values) { Map<class_2769<?>, Comparable<?>> m = new LinkedHashMap<>(combo); m.put(property, value); next.add(m); }
            combos = next;
        }
        for (Map<class_2769<?>, Comparable<?>> combo : combos) states.add(new class_2680(block, combo));
    }

    @SuppressWarnings("unchecked")
    public S method_11664() { return (S) states.get(0); }

    public static final class class_2690<O, S> {
        final List<class_2769<?>> properties = new ArrayList<>();
        public class_2690<O, S> method_11667(class_2769<?>... props) { properties.addAll(List.of(props)); return this; }
    }
}
