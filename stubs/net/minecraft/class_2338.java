// Stand-in for Minecraft 1.20.1: class_2338 (BlockPos), an integer block position.
package net.minecraft;

public record class_2338(int x, int y, int z) {
    public static final class_2338 field_10980 = new class_2338(0, 0, 0);
    public int method_10263() { return x; }
    public int method_10264() { return y; }
    public int method_10260() { return z; }
    public class_2338 method_10079(class_2350 dir, int n) { return new class_2338(x + dir.dx * n, y + dir.dy * n, z + dir.dz * n); }
    public class_2338 method_10086(int n) { return new class_2338(x, y + n, z); }
    public class_2338 method_10087(int n) { return new class_2338(x, y - n, z); }
    /** Packed as Minecraft packs it: 26 bits of x, 26 of z, 12 of y. */
    public long method_10063() { return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF); }
    public static class_2338 unpack(long v) { return new class_2338((int) (v >> 38), (int) (v << 52 >> 52), (int) (v << 26 >> 38)); }
    @Override public String toString() { return x + " " + y + " " + z; }
}
