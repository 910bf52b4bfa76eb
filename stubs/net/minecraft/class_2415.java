// Stand-in for Minecraft 1.20.1: class_2415 (BlockMirror), a mirror across an axis.
package net.minecraft;

public enum class_2415 {
    NONE, LEFT_RIGHT, FRONT_BACK;

    /** The rotation that mirrors dir: LEFT_RIGHT flips north and south, FRONT_BACK flips east and west. */
    public class_2470 method_10345(class_2350 dir) {
        boolean flips = this == LEFT_RIGHT ? dir.dz != 0 : this == FRONT_BACK && dir.dx != 0;
        return flips ? class_2470.CLOCKWISE_180 : class_2470.NONE;
    }
}
