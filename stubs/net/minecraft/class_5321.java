// Stand-in for Minecraft 1.20.1: class_5321 (RegistryKey), a key naming a registry entry.
package net.minecraft;

public record class_5321<T>(class_2960 registry, class_2960 value) {
    public class_2960 method_29177() { return value; }
    @Override public String toString() { return value.toString(); }
}
