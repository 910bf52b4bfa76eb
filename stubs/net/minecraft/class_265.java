// Stand-in for Minecraft 1.20.1: class_265 (VoxelShape), a list of boxes in block units.
package net.minecraft;

import java.util.List;

public final class class_265 {
    /** Each box is {x1, y1, z1, x2, y2, z2}. */
    public final List<double[]> boxes;
    class_265(List<double[]> boxes) { this.boxes = List.copyOf(boxes); }
}
