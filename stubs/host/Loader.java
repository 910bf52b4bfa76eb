// The stand-in host's loader: reads fabric.mod.json from the classpath, creates each entrypoint the way Fabric Loader
// does, runs data reloads over the mod's own data/, and prints what the mod registered. It never names a mod class.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2561;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_5616;
import net.minecraft.class_7923;

final class Loader {
    static String modId;
    /** The folder or jar that holds the mod's fabric.mod.json and data/. */
    static Path modRoot;
    private static boolean booted;

    private Loader() {}

    /** Once per process, as a game starts once: the lang file, then main and client entrypoints. */
    static synchronized void boot() throws Exception {
        if (booted) return;
        // Only the first fabric.mod.json on the classpath is loaded, while Fabric Loader reads the
        // metadata of every mod.
        URL url = Loader.class.getClassLoader().getResource("fabric.mod.json");
        if (url == null) throw new IllegalStateException("No fabric.mod.json on the classpath");
        JsonObject mod;
        try (InputStream in = url.openStream()) { mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject(); }
        modId = mod.get("id").getAsString();
        modRoot = rootOf(url);
        // Only en_us is read, once at boot, into a static table. In Minecraft, translations come
        // from resource packs on each client resource reload, in the selected language.
        try (InputStream lang = Loader.class.getClassLoader().getResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
            if (lang != null) JsonParser.parseReader(new InputStreamReader(lang, StandardCharsets.UTF_8)).getAsJsonObject().entrySet().forEach(e -> class_2561.LANG.put(e.getKey(), e.getValue().getAsString()));
        }
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (String name : entrypoints(entrypoints, "main")) ((ModInitializer) create(name)).onInitialize();
        for (String name : entrypoints(entrypoints, "client")) ((ClientModInitializer) create(name)).onInitializeClient();
        booted = true;
    }

    private static List<String> entrypoints(JsonObject entrypoints, String side) {
        List<String> names = new ArrayList<>();
        if (entrypoints != null && entrypoints.has(side))
            for (JsonElement e : entrypoints.getAsJsonArray(side)) names.add(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString());
        return names;
    }

    /**
     * Only a no-argument constructor is used. Fabric Loader's default adapter also accepts
     * Class::method and Class::field references, and this stub ignores the adapter key of an
     * object entry.
     */
    private static Object create(String name) throws Exception { return Class.forName(name).getDeclaredConstructor().newInstance(); }

    private static Path rootOf(URL url) throws Exception {
        URI uri = url.toURI();
        if (!uri.getScheme().equals("jar")) return Path.of(uri).getParent();
        try { return FileSystems.getFileSystem(uri).getPath("/"); }
        catch (FileSystemNotFoundException e) { return FileSystems.newFileSystem(uri, Map.of()).getPath("/"); }
    }

    /** Every registered reload listener, over the mod's own data and then the pack folder, which wins. */
    static void reload(Path pack) {
        List<Path> roots = new ArrayList<>(List.of(modRoot));
        if (pack != null) roots.add(pack);
        class_3300 manager = new class_3300(roots);
        for (SimpleSynchronousResourceReloadListener listener : ResourceManagerHelper.get(class_3264.field_14190).listeners) listener.method_14491(manager);
    }

    static void printRegistrations(PrintStream out) {
        out.println("blocks: " + join(class_7923.field_41175.entries.keySet()));
        out.println("items: " + join(class_7923.field_41178.entries.keySet()));
        out.println("block-entity types: " + join(class_7923.field_41181.entries.keySet()));
        ItemGroupEvents.EVENTS.forEach((group, event) -> {
            FabricItemGroupEntries entries = new FabricItemGroupEntries();
            event.listeners().forEach(l -> l.modifyEntries(entries));
            out.println("item group " + group + ": " + join(entries.items));
        });
        out.println("server channels: " + join(ServerPlayNetworking.RECEIVERS.keySet()));
        out.println("client channels: " + join(ClientPlayNetworking.RECEIVERS.keySet()));
        out.println("renderers: " + class_5616.FACTORIES.keySet().stream().map(String::valueOf).collect(Collectors.joining(", ")));
    }

    private static String join(java.util.Collection<?> values) { return values.stream().map(String::valueOf).collect(Collectors.joining(", ")); }
}
