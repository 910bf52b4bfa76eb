// Stand-in for Minecraft 1.20.1: class_2350 (Direction), the six directions.
package net.minecraft;

public enum class_2350 {
    field_11033(0, -1, 0), field_11036(0, 1, 0), field_11043(0, 0, -1), field_11035(0, 0, 1), field_11039(-1, 0, 0), field_11034(1, 0, 0);

    public final int dx, dy, dz;
    class_2350(int dx, int dy, int dz) { this.dx = dx; this.dy = dy; this.dz = dz; }
    public class_2350 method_10153() { return switch (this) { case field_11033 -> field_11036; case field_11036 -> field_11033; case field_11043 -> field_11035; case field_11035 -> field_11043; case field_11039 -> field_11034; case field_11034 -> field_11039; }; }
    /** Next clockwise seen from above: north, east, south, west. */
    public class_2350 method_10170() { return switch (this) { case field_11043 -> field_11034; case field_11034 -> field_11035; case field_11035 -> field_11039; case field_11039 -> field_11043; default -> throw new IllegalStateException("No clockwise of " + this); }; }
    public class_2350 method_10160() { return method_10170().method_10153(); }
    /**
     * An unknown name throws here; Minecraft's Direction.byName returns null.
     */
    public static class_2350 byName(String name) { return switch (name) { case "north" -> field_11043; case "south" -> field_11035; case "west" -> field_11039; case "east" -> field_11034; case "up" -> field_11036; case "down" -> field_11033; default -> throw new IllegalArgumentException("Unknown direction " + name); }; }
    @Override public String toString() { return switch (this) { case field_11033 -> "down"; case field_11036 -> "up"; case field_11043 -> "north"; case field_11035 -> "south"; case field_11039 -> "west"; case field_11034 -> "east"; }; }
}
