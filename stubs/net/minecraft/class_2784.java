// Stand-in for Minecraft 1.20.1: class_2784 (WorldBorder).
package net.minecraft;

public final class class_2784 {
    public boolean method_11952(class_2338 pos) { return Math.abs(pos.x()) < 29_999_984 && Math.abs(pos.z()) < 29_999_984; }
}
