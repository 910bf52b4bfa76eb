package dev.talnonia;

import host.Console;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_437;

/** A console session for the tests: lines go in as typed, and what they print comes back. */
final class Play {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    final Console console;

    Play(String... lines) throws Exception {
        console = new Console(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        run(lines);
        bytes.reset();
    }

    /** Runs the lines and returns what was printed since the last call. */
    String run(String... lines) {
        for (String line : lines) {
            if (line.equals("pause")) { try { Thread.sleep(120); } catch (InterruptedException e) { throw new IllegalStateException(e); } }
            else console.run(line);
        }
        String out = bytes.toString(StandardCharsets.UTF_8);
        bytes.reset();
        return out;
    }

    @SuppressWarnings("unchecked")
    <T extends class_2586> T entity(int x, int y, int z) { return (T) console.server.world.method_8321(new class_2338(x, y, z)); }

    @SuppressWarnings("unchecked")
    <T extends class_437> T screen(String name) { return (T) console.player(name).client.field_1755; }
}
