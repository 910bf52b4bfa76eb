// Stand-in for Minecraft 1.20.1: class_3959 (RaycastContext), a segment to cast through the world.
package net.minecraft;

public final class class_3959 {
    final class_243 start, end;

    public class_3959(class_243 start, class_243 end, class_3960 shapes, class_242 fluids, Object entity) { this.start = start; this.end = end; }

    public enum class_3960 { COLLIDER, field_17559 }
    public enum class_242 { field_1348, ANY }
}
