// Stand-in for Minecraft 1.20.1: class_2960 (Identifier), a namespace and a path.
package net.minecraft;

public record class_2960(String namespace, String path) implements Comparable<class_2960> {
    public String method_12832() { return path; }
    @Override public int compareTo(class_2960 o) { int c = path.compareTo(o.path); return c != 0 ? c : namespace.compareTo(o.namespace); }
    @Override public String toString() { return namespace + ":" + path; }
}
