// Stand-in for Minecraft 1.20.1: MinecraftServer, the integrated server: its world, its players and the tasks it runs.
package net.minecraft.server;

import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.Deque;
import net.minecraft.class_3218;
import net.minecraft.class_3324;

public class MinecraftServer {
    /** Where the host prints what happens: sounds, particles, messages. */
    public static PrintStream OUT = System.out;
    private final Deque<Runnable> tasks = new ArrayDeque<>();
    private final class_3324 players = new class_3324();
    public class_3218 world = new class_3218(this);

    public class_3324 method_3760() { return players; }
    /** Runs on the server thread: queued until the packet that asked for it has been read. */
    public void execute(Runnable task) { tasks.add(task); }
    public void runTasks() { for (Runnable task; (task = tasks.poll()) != null; ) task.run(); }
}
