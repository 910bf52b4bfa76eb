// Stand-in for Minecraft 1.20.1: class_2769 (Property), a named block-state property with its values.
package net.minecraft;

import java.util.List;

public class class_2769<T extends Comparable<T>> {
    public final String name;
    public final List<T> values;

    protected class_2769(String name, List<T> values) { this.name = name; this.values = List.copyOf(values); }
    @Override public String toString() { return name; }
}
