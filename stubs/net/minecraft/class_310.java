// Stand-in for Minecraft 1.20.1: class_310 (MinecraftClient), one player's client: its world, player, screen and tasks.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public final class class_310 {
    private static class_310 current;
    public final class_638 field_1687 = new class_638();
    public final class_746 field_1724;
    public final class_3222 serverPlayer;
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    private final Deque<Runnable> tasks = new ArrayDeque<>();
    private boolean connected = true;

    public class_310(class_3222 serverPlayer) { this.serverPlayer = serverPlayer; field_1724 = new class_746(serverPlayer.body, field_1687); }

    /** The client of the player being served at this moment. */
    public static class_310 method_1551() { return current; }
    /** Makes client the current one and returns the one before, to be restored. */
    public static class_310 enter(class_310 client) { class_310 before = current; current = client; return before; }

    public void method_1507(class_437 screen) {
        class_437 old = field_1755;
        field_1755 = screen;
        if (old != null) old.removed();
        if (screen != null) screen.init(this, 854, 480);
    }

    public Object method_1562() { return connected ? this : null; }
    public void disconnect() { connected = false; }
    public void execute(Runnable task) { tasks.add(task); }
    public void runTasks() { for (Runnable task; (task = tasks.poll()) != null; ) task.run(); }

    /** A block change from the server: the state, then the block entity's update NBT. */
    public void receiveBlock(class_2338 pos, class_2680 state, class_2487 nbt) {
        class_310 before = enter(this);
        try {
            field_1687.method_8652(pos, state, 0);
            class_2586 entity = field_1687.method_8321(pos);
            if (nbt != null && entity != null) entity.method_11014(nbt);
        } finally { enter(before); }
    }
}
