// Stand-in for Minecraft 1.20.1: class_124 (Formatting), text colours.
package net.minecraft;

public enum class_124 {
    field_1080, field_1065
}
