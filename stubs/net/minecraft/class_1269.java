// Stand-in for Minecraft 1.20.1: class_1269 (ActionResult).
package net.minecraft;

public enum class_1269 { field_5812, CONSUME, field_5811, FAIL;
    /**
     * Lowercase names, unlike the game's constant names.
     */
    @Override public String toString() { return switch (this) { case field_5812 -> "success"; case CONSUME -> "consume"; case field_5811 -> "pass"; case FAIL -> "fail"; }; }
}
