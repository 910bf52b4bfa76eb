// Stand-in for Minecraft 1.20.1: class_3222 (ServerPlayerEntity), joined to its client by the stand-in host.
package net.minecraft;

public final class class_3222 extends class_1657 {
    public class_310 client;

    public class_3222(class_1657.Body body, class_3218 world) { super(body, world); }
    public class_3218 method_51469() { return (class_3218) world; }
    public void moveTo(class_3218 world) { this.world = world; }
}
