// Stand-in for Minecraft 1.20.1: class_2680 (BlockState), a block with one value for each of its properties.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

public final class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Comparable<?>> values;

    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) { this.block = block; this.values = values; }

    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        Map<class_2769<?>, Comparable<?>> wanted = new LinkedHashMap<>(values);
        wanted.put(property, value);
        for (class_2680 state : block.method_9595().states) if (state.values.equals(wanted)) return state;
        throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) values.get(property);
    }

    public class_2248 method_26204() { return block; }
    public boolean method_27852(class_2248 other) { return block == other; }
    /**
     * Only field_10124 counts as air here; Minecraft's isAir is also true for cave air and void
     * air.
     */
    public boolean method_26215() { return block == class_2246.field_10124; }
    /** Only air is replaceable on the stand-in. */
    public boolean method_26166(class_1750 context) { return method_26215(); }
    public class_2680 method_26186(class_2470 rotation) { return block.method_9598(this, rotation); }

    /** Its property values as a blockstate file's variant key names them: facing=north,part=0. */
    public String variant() { return values.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining(",")); }

    @Override public String toString() { return block + (values.isEmpty() ? "" : "[" + variant() + "]"); }
}
