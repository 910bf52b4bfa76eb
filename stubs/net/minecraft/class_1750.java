// Stand-in for Minecraft 1.20.1: class_1750 (ItemPlacementContext), where and how a player places an item.
package net.minecraft;

public final class class_1750 {
    private final class_1937 world;
    private final class_1657 player;
    private final class_1799 stack;
    private final class_2338 pos;
    private final class_2350 facing;

    public class_1750(class_1937 world, class_1657 player, class_1799 stack, class_2338 pos, class_2350 facing) { this.world = world; this.player = player; this.stack = stack; this.pos = pos; this.facing = facing; }
    public class_1799 method_8041() { return stack; }
    public class_2350 method_8042() { return facing; }
    public class_1937 method_8045() { return world; }
    /**
     * Returns pos as given; Minecraft offsets it past the clicked face unless that block is
     * replaceable.
     */
    public class_2338 method_8037() { return pos; }
    public class_1657 player() { return player; }
}
