// Stand-in for Minecraft 1.20.1: class_259 (VoxelShapes).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_259 {
    private class_259() {}
    public static class_265 method_1073() { return new class_265(List.of()); }
    public static class_265 method_1081(double x1, double y1, double z1, double x2, double y2, double z2) { return new class_265(List.of(new double[] {x1, y1, z1, x2, y2, z2})); }
    /**
     * Concatenates the box lists, so overlaps stay; Minecraft's union merges them into one shape.
     */
    public static class_265 method_1084(class_265 a, class_265 b) { List<double[]> all = new ArrayList<>(a.boxes); all.addAll(b.boxes); return new class_265(all); }
}
