// Stand-in for Minecraft 1.20.1: class_3620 (MapColor), a block's map colour.
package net.minecraft;

public final class class_3620 {
    public static final class_3620 field_16017 = new class_3620();
    private class_3620() {}
}
