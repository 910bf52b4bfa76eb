// The stand-in host's console: starts an integrated server with one world, loads the mod as Fabric does, and turns
// typed lines into what players do (../shared/HOST.md). One client per player, all in this process.
package host;

import com.mojang.authlib.GameProfile;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_437;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public final class Console {
    private final PrintStream out;
    public final MinecraftServer server = new MinecraftServer();
    /** What save kept: each block's state and its block entity's NBT. */
    public final Map<class_2338, class_2680> savedStates = new LinkedHashMap<>();
    public final Map<class_2338, class_2487> savedNbt = new LinkedHashMap<>();

    public Console(PrintStream out) throws Exception {
        this.out = out;
        MinecraftServer.OUT = out;
        ClientPlayNetworking.server = server;
        Loader.boot();
        Loader.reload(null);
        Loader.printRegistrations(out);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        Console console = new Console(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) console.run(line);
    }

    /** One command line; what it does is printed. */
    public void run(String line) {
        int hash = line.indexOf('#');
        String command = (hash < 0 ? line : line.substring(0, hash)).strip();
        if (command.isEmpty()) return;
        out.println("> " + command);
        String[] a = command.split("\\s+");
        try {
            switch (a[0]) {
                case "join" -> join(a[1], pos3(a, 2), List.of(a).contains("op"), List.of(a).contains("creative"));
                case "move" -> { class_3222 p = player(a[1]); class_243 at = pos3(a, 2); p.body.x = at.field_1352; p.body.y = at.field_1351; p.body.z = at.field_1350; }
                case "mode" -> player(a[1]).body.mode = a[2];
                case "quit" -> quit(player(a[1]));
                case "place" -> place(player(a[1]), item(a[2]), block(a, 3), class_2350.byName(a[6]));
                case "use" -> use(player(a[1]), pos3(a, 2), a.length > 5 && a[5].equals("sneak"));
                case "break" -> out.println("broken: " + server.world.method_22352(block(a, 1), true));
                case "press" -> press(a[1], command.substring(command.indexOf(a[1], 5) + a[1].length()).strip());
                case "type" -> type(a[1], command.substring(command.indexOf(a[1], 4) + a[1].length()).strip());
                case "key" -> key(a[1], a[2], a.length > 3 && a[3].equals("shift"));
                case "mouse" -> mouse(a[1], a);
                case "scroll" -> onScreen(a[1], s -> s.method_25401(427, 240, Double.parseDouble(a[2])));
                case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
                case "show" -> show(player(a[1]));
                case "tooltip" -> tooltip(item(a[1]));
                case "render" -> Pictures.render(out, player(a[1]).client, block(a, 2), a.length > 5 ? Path.of(a[5]) : null);
                case "shot" -> Pictures.shot(out, player(a[1]).client, Path.of(a[2]));
                case "save" -> save();
                case "load" -> load();
                case "reload" -> Loader.reload(a.length > 1 ? Path.of(a[1]) : null);
                default -> out.println("unknown command: " + a[0]);
            }
        } catch (RuntimeException e) {
            out.println("error: " + e);
        }
    }

    private static class_243 pos3(String[] a, int i) { return new class_243(Double.parseDouble(a[i]), Double.parseDouble(a[i + 1]), Double.parseDouble(a[i + 2])); }
    private static class_2338 block(String[] a, int i) { class_243 v = pos3(a, i); return new class_2338((int) Math.floor(v.field_1352), (int) Math.floor(v.field_1351), (int) Math.floor(v.field_1350)); }

    public class_3222 player(String name) {
        class_3222 player = server.method_3760().byName(name);
        if (player == null) throw new IllegalArgumentException("no player " + name);
        return player;
    }

    private class_1792 item(String kind) {
        String path = kind.equals("table") ? "wavelength_table" : kind;
        class_1792 item = class_7923.field_41178.entries.get(new class_2960(Loader.modId, path));
        if (item == null) throw new IllegalArgumentException("no item " + kind);
        return item;
    }

    private void join(String name, class_243 at, boolean op, boolean creative) {
        if (server.method_3760().byName(name) != null) throw new IllegalArgumentException(name + " is already online");
        class_1657.Body body = new class_1657.Body(new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        body.x = at.field_1352; body.y = at.field_1351; body.z = at.field_1350; body.operator = op; body.mode = creative ? "creative" : "survival";
        class_3222 player = new class_3222(body, server.world);
        player.client = new class_310(player);
        server.method_3760().players.add(player);
        sendWorld(player.client);
        out.println(name + " joined at " + at + (op ? " as an operator" : ""));
    }

    /** The whole world, block by block, as a joining player gets it. */
    private void sendWorld(class_310 client) {
        for (class_2338 pos : new ArrayList<>(server.world.states.keySet())) server.world.sendTo(client, pos);
    }

    /** Client events fire for the first player's client alone, as on a real client with one player. */
    private class_310 firstClient() { List<class_3222> players = server.method_3760().players; return players.isEmpty() ? null : players.get(0).client; }

    private void quit(class_3222 player) {
        class_310 client = player.client, before = class_310.enter(client);
        try {
            client.disconnect();
            // Listeners get null where Fabric passes the client's network handler.
            if (client == firstClient()) ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(l -> l.onPlayDisconnect(null, client));
            client.method_1507(null);
        } finally { class_310.enter(before); }
        player.client = null;
        server.method_3760().players.remove(player);
        out.println(player.name() + " left");
    }

    private void place(class_3222 player, class_1792 item, class_2338 pos, class_2350 facing) {
        class_1269 result = item instanceof class_1747 blockItem ? blockItem.method_7712(new class_1750(server.world, player, new class_1799(item), pos, facing)) : class_1269.field_5811;
        server.runTasks();
        out.println(player.name() + " places " + item + " at " + pos + ": " + result);
    }

    /** A ray from the eye through the point; the client's UseBlockCallback, then the server's, then the block's method_9534. */
    private void use(class_3222 player, class_243 point, boolean sneak) {
        class_310 client = player.client, before = class_310.enter(client);
        class_243 eye = player.method_33571(), dir = point.method_1020(eye).method_1029();
        class_243 end = eye.method_1019(dir.method_1021(Math.sqrt(eye.method_1025(point)) + .5));
        player.body.sneaking = sneak;
        try {
            class_3965 hit = client.field_1687.method_17742(new class_3959(eye, end, class_3959.class_3960.field_17559, class_3959.class_242.field_1348, client.field_1724));
            if (hit.method_17783() != net.minecraft.class_239.class_240.field_1332) { out.println(player.name() + " hits no block"); return; }
            class_1269 result = UseBlockCallback.fire(client.field_1724, client.field_1687, class_1268.field_5808, hit);
            client.runTasks();
            if (result == class_1269.field_5811) result = UseBlockCallback.fire(player, server.world, class_1268.field_5808, hit);
            if (result == class_1269.field_5811) {
                class_2680 state = server.world.method_8320(hit.method_17777());
                result = state.method_26204().method_9534(state, server.world, hit.method_17777(), player, class_1268.field_5808, hit);
            }
            server.runTasks();
            out.println(player.name() + " uses " + server.world.method_8320(hit.method_17777()) + " at " + hit.method_17777() + " (" + hit.side() + " face, " + hit.method_17784() + "): " + result);
        } finally {
            player.body.sneaking = false;
            class_310.enter(before);
        }
    }

    private interface ScreenAction { void run(class_437 screen); }

    private void onScreen(String name, ScreenAction action) {
        class_310 client = player(name).client, before = class_310.enter(client);
        try {
            if (client.field_1755 == null) { out.println(name + " has no screen open"); return; }
            action.run(client.field_1755);
            client.runTasks();
        } finally { class_310.enter(before); }
    }

    private void press(String name, String label) {
        onScreen(name, screen -> {
            class_339 widget = screen.children().stream().filter(w -> w.method_25369().getString().equals(label)).findFirst().orElse(null);
            if (widget == null) { out.println("no widget \"" + label + "\" on " + name + "'s screen"); return; }
            screen.focus(widget);
            screen.method_25404(257, 0, 0);
        });
    }

    private void type(String name, String text) {
        onScreen(name, screen -> {
            class_339 field = screen.children().stream().filter(w -> w instanceof class_342).findFirst().orElse(null);
            if (field == null) { out.println("no text field on " + name + "'s screen"); return; }
            screen.focus(field);
            text.chars().forEach(c -> screen.charTyped((char) c));
        });
    }

    private void key(String name, String key, boolean shift) {
        int code = switch (key) { case "left" -> 263; case "right" -> 262; case "enter" -> 257; case "escape" -> 256; default -> throw new IllegalArgumentException("unknown key " + key); };
        // Shift is a static flag here, set only for this one key press. In Minecraft the screen's
        // shift check reads the live keyboard state from the window.
        class_437.shiftDown = shift;
        try { onScreen(name, screen -> screen.method_25404(code, 0, shift ? 1 : 0)); } finally { class_437.shiftDown = false; }
    }

    private void mouse(String name, String[] a) {
        onScreen(name, screen -> {
            double x = Double.parseDouble(a[2]), y = Double.parseDouble(a[3]);
            screen.method_25402(x, y, 0);
            for (int i = 4; i + 1 < a.length; i += 2) {
                double nx = Double.parseDouble(a[i]), ny = Double.parseDouble(a[i + 1]);
                screen.method_25403(nx, ny, 0, nx - x, ny - y);
                x = nx; y = ny;
            }
            screen.method_25406(x, y, 0);
        });
    }

    /** Server block-entity tickers, then every client's tickers and screen tick. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.world.tick();
            server.runTasks();
            class_310 first = firstClient();
            for (class_3222 player : new ArrayList<>(server.method_3760().players)) {
                class_310 client = player.client, before = class_310.enter(client);
                try {
                    client.field_1687.tick();
                    if (client.field_1755 != null) client.field_1755.method_25393();
                    if (client == first) ClientTickEvents.END_CLIENT_TICK.listeners().forEach(l -> l.onEndTick(client));
                    client.runTasks();
                } finally { class_310.enter(before); }
            }
        }
    }

    private void show(class_3222 player) {
        class_310 client = player.client;
        class_437 screen = client.field_1755;
        if (screen == null) { out.println(player.name() + " has no screen open"); return; }
        class_332 context = new class_332(null);
        class_310 before = class_310.enter(client);
        try { screen.method_25394(context, -1, -1, 0); } finally { class_310.enter(before); }
        out.println(player.name() + "'s screen: " + screen.title().getString());
        for (class_339 widget : screen.children())
            out.println(widget instanceof class_342 field ? "  text field: \"" + field.method_1882() + "\"" : "  button: " + widget.method_25369().getString() + (widget.field_22763 ? "" : " (inactive)"));
        for (String text : context.texts) out.println("  | " + text);
    }

    private void tooltip(class_1792 item) {
        List<class_2561> lines = new ArrayList<>();
        item.method_7851(new class_1799(item), null, lines, class_1836.BASIC);
        out.println(item + " tooltip:");
        for (class_2561 line : lines) out.println("  " + line.getString());
    }

    private void save() {
        savedStates.clear();
        savedNbt.clear();
        savedStates.putAll(server.world.states);
        for (class_2586 entity : server.world.blockEntities()) savedNbt.put(entity.method_11016(), entity.createNbt());
        out.println("saved " + savedStates.size() + " blocks, " + savedNbt.size() + " block entities");
    }

    /** A new world from what save kept: each block entity reads its NBT before it has a world, as a chunk load does. */
    private void load() {
        server.world.clear();
        class_3218 world = new class_3218(server);
        world.states.putAll(savedStates);
        savedNbt.forEach((pos, nbt) -> {
            class_2680 state = savedStates.get(pos);
            class_2586 entity = state.method_26204() instanceof class_2237 provider ? provider.method_10123(pos, state) : null;
            if (entity == null) return;
            entity.method_11014(nbt.copy());
            world.addBlockEntity(entity);
        });
        server.world = world;
        for (class_3222 player : server.method_3760().players) {
            player.moveTo(world);
            class_310 before = class_310.enter(player.client);
            try { player.client.field_1687.clear(); } finally { class_310.enter(before); }
            sendWorld(player.client);
        }
        out.println("loaded " + world.states.size() + " blocks, " + world.blockEntities().size() + " block entities");
    }
}
