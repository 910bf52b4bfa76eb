// Stand-in for Minecraft 1.20.1: class_746 (ClientPlayerEntity).
package net.minecraft;

public final class class_746 extends class_1657 {
    public class_746(class_1657.Body body, class_638 world) { super(body, world); }
}
