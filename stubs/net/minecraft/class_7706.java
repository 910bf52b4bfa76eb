// Stand-in for Minecraft 1.20.1: class_7706 (ItemGroups), the creative tab keys.
package net.minecraft;

public final class class_7706 {
    private class_7706() {}
    public static final class_5321<Object> field_40197 = new class_5321<>(new class_2960("minecraft", "item_group"), new class_2960("minecraft", "functional_blocks"));
}
