/*
 * Maps points between world space and a table-local frame, and finds which front control a local
 * point lands on. toLocal and toWorld rotate around the anchor block's center according to the
 * table's facing. hit matches a local point against the shared CONTROLS rectangles. partPos and
 * anchor step between the anchor block and the four part blocks.
 */
package dev.talnonia.table;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;

/** Front-panel controls and coordinate conversion for the table. */
public final class TableLayout {
    /** Depth of the front-panel plane in table-local coordinates. */
    public static final double FRONT = 2.0 / 16.0;

    public record Control(TableAction action, double x1, double y1, double x2, double y2) {
        /**
         * Midpoints of the rectangle; LOCK (x 0.75–1.25, y 0.625–0.78125) gives (1.0, 0.703125).
         */
        public double x() {
            return (x1 + x2) / 2.0;
        }

        public double y() {
            return (y1 + y2) / 2.0;
        }
    }

    public static final List<Control> CONTROLS = TableDesign.CONTROLS;

    private TableLayout() {}

    /** Returns the control at a table-local hit on the front plane, or null. */
    public static TableAction hit(class_243 local) {
        // The point must lie within 0.015 of FRONT in z, so z 0.13 passes while z 0.15 returns
        // null.
        if (!Double.isFinite(local.field_1352) || !Double.isFinite(local.field_1351) || !Double.isFinite(local.field_1350)
                || Math.abs(local.field_1350 - FRONT) > 0.015) {
            return null;
        }
        // The first match wins, with edges inclusive; a local point at (1.0, 0.9) lands in MAIN.
        for (Control c : CONTROLS) {
            if (local.field_1352 >= c.x1 && local.field_1352 <= c.x2 && local.field_1351 >= c.y1 && local.field_1351 <= c.y2) {
                return c.action;
            }
        }
        return null;
    }

    /** Inverse of {@link #toLocal}. */
    public static class_243 toWorld(class_2338 anchor, class_2350 facing, class_243 local) {
        double x = local.field_1352 - 0.5;
        double z = local.field_1350 - 0.5;
        class_243 rotated = switch (facing) {
            case field_11043 -> new class_243(x, local.field_1351, z);
            case field_11034 -> new class_243(-z, local.field_1351, x);
            case field_11035 -> new class_243(-x, local.field_1351, -z);
            case field_11039 -> new class_243(z, local.field_1351, -x);
            default -> new class_243(x, local.field_1351, z);
        };
        return rotated.method_1031(anchor.method_10263() + 0.5, anchor.method_10264(), anchor.method_10260() + 0.5);
    }

    /** Converts a world position to table-local coordinates. */
    public static class_243 toLocal(class_2338 anchor, class_2350 facing, class_243 world) {
        // Example for field_11034: an offset d = (−0.5, y, 0.2) from the anchor center gives local
        // (0.7, y, 1.0), and toWorld maps that back to the same world point. Height is never
        // rotated, only shifted by the anchor's y.
        class_243 d = world.method_1023(anchor.method_10263() + 0.5, anchor.method_10264(), anchor.method_10260() + 0.5);
        return switch (facing) {
            case field_11043 -> new class_243(d.field_1352 + 0.5, d.field_1351, d.field_1350 + 0.5);
            case field_11034 -> new class_243(d.field_1350 + 0.5, d.field_1351, -d.field_1352 + 0.5);
            case field_11035 -> new class_243(-d.field_1352 + 0.5, d.field_1351, -d.field_1350 + 0.5);
            case field_11039 -> new class_243(-d.field_1350 + 0.5, d.field_1351, d.field_1352 + 0.5);
            default -> new class_243(d.field_1352 + 0.5, d.field_1351, d.field_1350 + 0.5);
        };
    }

    public static class_2338 partPos(class_2338 anchor, class_2350 facing, int part) {
        // Bit 0 of part is one step along facing.method_10170() and bit 1 is one method_10086
        // step, so part 3 takes both. anchor undoes them with method_10160 and method_10087 using
        // the same counts.
        return anchor.method_10079(facing.method_10170(), part & 1).method_10086(part >> 1);
    }

    public static class_2338 anchor(class_2338 pos, class_2350 facing, int part) {
        return pos.method_10079(facing.method_10160(), part & 1).method_10087(part >> 1);
    }
}
