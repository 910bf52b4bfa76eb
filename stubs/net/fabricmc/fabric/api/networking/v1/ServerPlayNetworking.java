// Stand-in for Fabric API: ServerPlayNetworking. A packet goes straight to the player's client receiver.
package net.fabricmc.fabric.api.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    public static final Map<class_2960, PlayChannelHandler> RECEIVERS = new LinkedHashMap<>();
    private ServerPlayNetworking() {}

    public static boolean registerGlobalReceiver(class_2960 id, PlayChannelHandler handler) { return RECEIVERS.putIfAbsent(id, handler) == null; }
    /** That player's client is connected and has a receiver for id. */
    public static boolean canSend(class_3222 player, class_2960 id) { return player.client != null && player.client.method_1562() != null && ClientPlayNetworking.RECEIVERS.containsKey(id); }
    public static void send(class_3222 player, class_2960 id, class_2540 buf) { if (canSend(player, id)) ClientPlayNetworking.deliver(player.client, id, buf); }

    @FunctionalInterface
    public interface PlayChannelHandler { void receive(MinecraftServer server, class_3222 player, Object handler, class_2540 buf, Object responseSender); }
}
