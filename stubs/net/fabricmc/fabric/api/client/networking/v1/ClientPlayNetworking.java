// Stand-in for Fabric API: ClientPlayNetworking. A packet goes straight to the server receiver, as the current client's player.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class ClientPlayNetworking {
    public static final Map<class_2960, PlayChannelHandler> RECEIVERS = new LinkedHashMap<>();
    /** The integrated server the clients are connected to. */
    public static MinecraftServer server;
    private ClientPlayNetworking() {}

    public static boolean registerGlobalReceiver(class_2960 id, PlayChannelHandler handler) { return RECEIVERS.putIfAbsent(id, handler) == null; }

    public static void send(class_2960 id, class_2540 buf) {
        class_310 client = class_310.method_1551();
        ServerPlayNetworking.PlayChannelHandler handler = ServerPlayNetworking.RECEIVERS.get(id);
        if (client == null || client.method_1562() == null || handler == null) return;
        class_3222 player = client.serverPlayer;
        handler.receive(server, player, null, buf, null);
        server.runTasks();
    }

    /** Runs the receiver with that client as the current one; its tasks run once the packet is read. */
    public static void deliver(class_310 client, class_2960 id, class_2540 buf) {
        class_310 before = class_310.enter(client);
        try {
            RECEIVERS.get(id).receive(client, null, buf, null);
            client.runTasks();
        } finally { class_310.enter(before); }
    }

    @FunctionalInterface
    public interface PlayChannelHandler { void receive(class_310 client, Object handler, class_2540 buf, Object responseSender); }
}
