// Stand-in for Minecraft 1.20.1: class_124 (Formatting), text colours.
package net.minecraft;

public enum class_124 {
    field_1080(0xAAAAAA), field_1065(0xFFFF55);

    public final int rgb;
    class_124(int rgb) { this.rgb = rgb; }
}
