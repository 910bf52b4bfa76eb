// Stand-in for Minecraft 1.20.1: class_3218 (ServerWorld), the world the server owns; its changes go to every client.
package net.minecraft;

import java.util.List;
import net.minecraft.server.MinecraftServer;

public final class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_3215 chunks = new class_3215(this);

    public class_3218(MinecraftServer server) { super(false); this.server = server; }

    public MinecraftServer method_8503() { return server; }
    public class_3215 method_14178() { return chunks; }
    public List<class_3222> method_18456() { return server.method_3760().players.stream().filter(p -> p.method_37908() == this).toList(); }
    @Override protected List<class_3222> players() { return method_18456(); }

    @Override protected void sendToClients(class_2338 pos) { for (class_3222 player : method_18456()) if (player.client != null) sendTo(player.client, pos); }

    /** The block's state and its block entity's update packet, to one client. */
    public void sendTo(class_310 client, class_2338 pos) {
        class_2586 entity = method_8321(pos);
        class_2596 packet = entity == null ? null : entity.method_38235();
        client.receiveBlock(pos, method_8320(pos), packet instanceof class_2622 update ? update.nbt() : null);
    }

    public void method_14199(String particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Only prints here; Minecraft sends particle packets to the players near the point.
        MinecraftServer.OUT.printf("particles %s x%d at %.1f %.1f %.1f%n", particle, count, x, y, z);
    }

    @Override public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
        // Only prints here; Minecraft sends the sound to nearby players other than except.
        MinecraftServer.OUT.printf("sound %s at %s (volume %.2f, pitch %.2f)%n", sound, pos, volume, pitch);
    }
}
