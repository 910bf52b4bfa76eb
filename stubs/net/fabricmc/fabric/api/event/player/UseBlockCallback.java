// Stand-in for Fabric API: UseBlockCallback, fired when a player uses a block; any result but PASS ends the use.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_3965;

@FunctionalInterface
public interface UseBlockCallback {
    Event<UseBlockCallback> EVENT = new Event<>();

    class_1269 interact(class_1657 player, class_1937 world, class_1268 hand, class_3965 hit);

    static class_1269 fire(class_1657 player, class_1937 world, class_1268 hand, class_3965 hit) {
        for (UseBlockCallback listener : EVENT.listeners()) { class_1269 result = listener.interact(player, world, hand, hit); if (result != class_1269.field_5811) return result; }
        return class_1269.field_5811;
    }
}
