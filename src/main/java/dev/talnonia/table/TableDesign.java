/*
 * Holds the table's raw numbers: the front-panel control rectangles, which TableLayout reuses as
 * CONTROLS and searches in hit, and the box lists for each of the four parts. The rectangles live
 * in the two-block-wide front plane, with x from 0 to 2 and y upward. Each part's boxes live in
 * that part's own one-block cell. The same panel pieces therefore appear in both lists, with part
 * 1's copies shifted by −1 in x.
 */
package dev.talnonia.table;

import java.util.List;

/** Shared source for the table's geometry and front controls. */
public final class TableDesign {
    private TableDesign() {}

    /**
     * hit returns the first rectangle that contains the point, edges included. These rectangles do
     * not overlap, so their order does not change the result. The upper row spans y 0.8125–1.0 and
     * the lower row 0.625–0.78125, with a strip between them that matches nothing. For example,
     * MAIN at x 0.8125–1.5625 equals part 0's panel box at 0.8125–1.0 plus part 1's at 0.0–0.5625.
     */
    public static final List<TableLayout.Control> CONTROLS = List.of(
            new TableLayout.Control(TableAction.TEAM_A, 1.625, 0.8125, 1.9375, 1.0),
            new TableLayout.Control(TableAction.TEAM_B, 0.0625, 0.8125, 0.375, 1.0),
            new TableLayout.Control(TableAction.GOAL, 0.4375, 0.8125, 0.75, 1.0),
            new TableLayout.Control(TableAction.MAIN, 0.8125, 0.8125, 1.5625, 1.0),
            new TableLayout.Control(TableAction.LEFT, 1.375, 0.625, 1.6875, 0.78125),
            new TableLayout.Control(TableAction.RIGHT, 0.3125, 0.625, 0.625, 0.78125),
            new TableLayout.Control(TableAction.LOCK, 0.75, 0.625, 1.25, 0.78125));

    /** Geometry for part 0–3 as {x1,y1,z1,x2,y2,z2} in block units. */
    public static List<double[]> boxes(int part) {
        return switch (part) {
        // Boxes with z 0.125–0.1875 share their x and y ranges with the control rectangles; for
        // example, the one at x 0.0625–0.375, y 0.8125–1.0 is TEAM_B. Their z 0.125 face matches
        // TableLayout.FRONT.
        case 0 -> List.of(
            new double[] {0.0625, 0.0, 0.125, 0.3125, 0.8125, 0.375},
            new double[] {0.0625, 0.0, 0.625, 0.3125, 0.8125, 0.875},
            new double[] {0.25, 0.1875, 0.4375, 1.0, 0.3125, 0.5625},
            new double[] {0.125, 0.25, 0.1875, 0.25, 0.375, 0.8125},
            new double[] {0.0, 0.875, 0.1875, 1.0, 1.0, 0.875},
            new double[] {0.0, 0.375, 0.1875, 1.0, 1.0, 0.3125},
            new double[] {0.0625, 0.4375, 0.75, 1.0, 0.9375, 0.84375},
            new double[] {0.0625, 0.4375, 0.15625, 1.0, 0.5625, 0.1875},
            new double[] {0.125, 0.453125, 0.140625, 1.0, 0.546875, 0.15625},
            new double[] {0.0625, 0.8125, 0.125, 0.375, 1.0, 0.1875},
            new double[] {0.4375, 0.8125, 0.125, 0.75, 1.0, 0.1875},
            new double[] {0.8125, 0.8125, 0.125, 1.0, 1.0, 0.1875},
            new double[] {0.3125, 0.625, 0.125, 0.625, 0.78125, 0.1875},
            new double[] {0.75, 0.625, 0.125, 1.0, 0.78125, 0.1875},
            new double[] {0.5, 0.5625, 0.84375, 1.0, 0.75, 0.890625});
        // Part 1's legs mirror part 0's across x = 0.5, so 0.0625–0.3125 becomes 0.6875–0.9375.
        // Its panel boxes are the control rectangles shifted by −1 in x; TEAM_A's 1.625–1.9375
        // appears here as 0.625–0.9375.
        case 1 -> List.of(
            new double[] {0.6875, 0.0, 0.125, 0.9375, 0.8125, 0.375},
            new double[] {0.6875, 0.0, 0.625, 0.9375, 0.8125, 0.875},
            new double[] {0.0, 0.1875, 0.4375, 0.75, 0.3125, 0.5625},
            new double[] {0.75, 0.25, 0.1875, 0.875, 0.375, 0.8125},
            new double[] {0.0, 0.875, 0.1875, 1.0, 1.0, 0.875},
            new double[] {0.0, 0.375, 0.1875, 1.0, 1.0, 0.3125},
            new double[] {0.0, 0.4375, 0.75, 0.9375, 0.9375, 0.84375},
            new double[] {0.0, 0.4375, 0.15625, 0.9375, 0.5625, 0.1875},
            new double[] {0.0, 0.453125, 0.140625, 0.875, 0.546875, 0.15625},
            new double[] {0.625, 0.8125, 0.125, 0.9375, 1.0, 0.1875},
            new double[] {0.0, 0.8125, 0.125, 0.5625, 1.0, 0.1875},
            new double[] {0.375, 0.625, 0.125, 0.6875, 0.78125, 0.1875},
            new double[] {0.0, 0.625, 0.125, 0.25, 0.78125, 0.1875},
            new double[] {0.0, 0.5625, 0.84375, 0.5, 0.75, 0.890625});
        // Parts 2 and 3 share the same two base boxes. Their next seven boxes are columns 0.125
        // wide whose tops climb from 0.4375 to 0.9375 in part 2 and fall back in part 3, mirroring
        // each other across x = 0.5.
        case 2 -> List.of(
            new double[] {0.0, 0.0, 0.0625, 1.0, 0.125, 0.9375},
            new double[] {0.0625, 0.015625, 0.046875, 0.9375, 0.109375, 0.0625},
            new double[] {0.125, 0.125, 0.5625, 0.25, 0.4375, 0.8125},
            new double[] {0.25, 0.125, 0.5625, 0.375, 0.625, 0.8125},
            new double[] {0.375, 0.125, 0.5625, 0.5, 0.75, 0.8125},
            new double[] {0.5, 0.125, 0.5625, 0.625, 0.875, 0.8125},
            new double[] {0.625, 0.125, 0.5625, 0.75, 0.9375, 0.8125},
            new double[] {0.75, 0.125, 0.5625, 0.875, 0.9375, 0.8125},
            new double[] {0.875, 0.125, 0.5625, 1.0, 0.9375, 0.8125},
            new double[] {0.125, 0.0625, 0.5, 0.25, 0.4375, 0.8125},
            new double[] {0.4375, 0.875, 0.5, 1.0, 1.0, 0.6875},
            new double[] {0.5, 0.890625, 0.484375, 1.0, 0.984375, 0.5});
        case 3 -> List.of(
            new double[] {0.0, 0.0, 0.0625, 1.0, 0.125, 0.9375},
            new double[] {0.0625, 0.015625, 0.046875, 0.9375, 0.109375, 0.0625},
            new double[] {0.0, 0.125, 0.5625, 0.125, 0.9375, 0.8125},
            new double[] {0.125, 0.125, 0.5625, 0.25, 0.9375, 0.8125},
            new double[] {0.25, 0.125, 0.5625, 0.375, 0.9375, 0.8125},
            new double[] {0.375, 0.125, 0.5625, 0.5, 0.875, 0.8125},
            new double[] {0.5, 0.125, 0.5625, 0.625, 0.75, 0.8125},
            new double[] {0.625, 0.125, 0.5625, 0.75, 0.625, 0.8125},
            new double[] {0.75, 0.125, 0.5625, 0.875, 0.4375, 0.8125},
            new double[] {0.75, 0.0625, 0.5, 0.875, 0.4375, 0.8125},
            new double[] {0.0, 0.875, 0.5, 0.5625, 1.0, 0.6875},
            new double[] {0.0, 0.890625, 0.484375, 0.5, 0.984375, 0.5});
        // Part numbers outside 0–3 give an empty list rather than an exception.
        default -> List.of();
        };
    }
}
