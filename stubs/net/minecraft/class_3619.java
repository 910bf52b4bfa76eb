// Stand-in for Minecraft 1.20.1: class_3619 (PistonBehavior).
package net.minecraft;

public enum class_3619 { NORMAL, field_15972 }
