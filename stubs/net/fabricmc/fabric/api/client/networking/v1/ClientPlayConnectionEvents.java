// Stand-in for Fabric API: ClientPlayConnectionEvents.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientPlayConnectionEvents {
    private ClientPlayConnectionEvents() {}
    public static final Event<Disconnect> DISCONNECT = new Event<>();

    /**
     * The handler is typed Object here, not Fabric's network handler.
     */
    @FunctionalInterface
    public interface Disconnect { void onPlayDisconnect(Object handler, class_310 client); }
}
