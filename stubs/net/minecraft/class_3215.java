// Stand-in for Minecraft 1.20.1: class_3215 (ServerChunkManager).
package net.minecraft;

public final class class_3215 {
    private final class_3218 world;

    class_3215(class_3218 world) { this.world = world; }
    /** Sends that block and its block entity's update to the clients. */
    public void method_14128(class_2338 pos) { world.sendToClients(pos); }
}
