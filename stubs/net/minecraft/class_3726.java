// Stand-in for Minecraft 1.20.1: class_3726 (ShapeContext).
package net.minecraft;

public final class class_3726 {
    private static final class_3726 ABSENT = new class_3726();
    private class_3726() {}
    public static class_3726 method_16194() { return ABSENT; }
}
