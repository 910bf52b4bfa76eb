// Stand-in for Minecraft 1.20.1: class_1836 (TooltipContext).
package net.minecraft;

public final class class_1836 {
    public static final class_1836 BASIC = new class_1836();
    private class_1836() {}
}
