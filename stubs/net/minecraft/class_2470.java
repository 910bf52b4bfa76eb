// Stand-in for Minecraft 1.20.1: class_2470 (BlockRotation), quarter turns about the vertical axis.
package net.minecraft;

public enum class_2470 {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    public class_2350 method_10503(class_2350 dir) {
        if (dir.dy != 0) return dir;
        for (int i = 0; i < ordinal(); i++) dir = dir.method_10170();
        return dir;
    }
}
