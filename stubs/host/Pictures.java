// The stand-in host's render and shot commands: what a block-entity renderer or a screen draws, as text and, given a
// file, as a picture (a plain painter: the block models and the renderer's flat quads in an orthographic view, nearer
// over farther; AWT text).
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import javax.imageio.ImageIO;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_5616;
import net.minecraft.class_7923;
import net.minecraft.class_827;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Draws flat, untextured faces with fixed shades and no lighting, seen through an orthographic
 * view, unlike the game's renderer, which samples textures and uses a perspective camera.
 */
final class Pictures {
    private static final int PIXELS_PER_BLOCK = 128;

    private Pictures() {}

    /** A quad or a line of text, in world coordinates, with its colour. */
    private record Shape(Vector3f[] corners, int argb, String text, Matrix4f textMatrix, float x, float y) {}

    /** Keeps the quads and the text a renderer draws, placed in the world at the block's position. */
    static final class Collector implements class_4597, class_327.TextSink, class_4588 {
        final List<Shape> shapes = new ArrayList<>();
        private final Vector3f origin;
        private final List<Vector3f> pending = new ArrayList<>();
        private Vector3f vertex;
        private int argb = -1;

        Collector(class_2338 pos) { origin = new Vector3f(pos.x(), pos.y(), pos.z()); }

        /**
         * Every render layer gets this same consumer, where the game's providers keep a separate
         * buffer for each layer.
         */
        @Override public class_4588 getBuffer(class_1921 layer) { return this; }
        @Override public void text(String text, float x, float y, int color, Matrix4f matrix) { shapes.add(new Shape(null, color, text, new Matrix4f().translation(origin).mul(matrix), x, y)); }
        @Override public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) { vertex = matrix.transformPosition(new Vector3f(x, y, z)).add(origin); return this; }
        @Override public class_4588 method_1336(int red, int green, int blue, int alpha) { argb = alpha << 24 | red << 16 | green << 8 | blue; return this; }
        /**
         * Texture coordinates, overlay, light and normals (this method and the next three) are
         * dropped, where the game's vertex buffers store them with each vertex.
         */
        @Override public class_4588 method_22913(float u, float v) { return this; }
        @Override public class_4588 method_22922(int overlay) { return this; }
        @Override public class_4588 method_22916(int light) { return this; }
        @Override public class_4588 method_23763(Matrix3f matrix, float x, float y, float z) { return this; }
        @Override public void method_1344() {
            pending.add(vertex);
            if (pending.size() == 4) { shapes.add(new Shape(pending.toArray(new Vector3f[0]), argb, null, null, 0, 0)); pending.clear(); }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static void render(PrintStream out, class_310 client, class_2338 pos, Path file) {
        class_2586 entity = client.field_1687.method_8321(pos);
        class_5614 factory = entity == null ? null : class_5616.FACTORIES.get(entity.type());
        if (factory == null) { out.println("nothing to render at " + pos); return; }
        class_827 renderer = factory.create(new class_5614.class_5615(client.field_1772));
        Collector collector = new Collector(pos);
        class_310 before = class_310.enter(client);
        // Light is fixed at full brightness and tick delta at zero, where the game passes the
        // world's light and the frame's partial tick.
        try { renderer.method_3569(entity, 0F, new class_4587(), collector, 0xF000F0, 0); } finally { class_310.enter(before); }
        out.println(entity.type() + " at " + pos + " draws:");
        for (Shape s : collector.shapes) if (s.text() != null) out.println("  | " + s.text());
        if (file == null) return;
        List<Shape> shapes = blocks(out, client, pos);
        shapes.addAll(collector.shapes);
        paint(client.field_1724.method_33571(), class_243.method_24953(pos), shapes, file);
        out.println("wrote " + file);
    }

    /**
     * The blocks around pos as the game draws them: each state's variant in the mod's blockstates file, its model's
     * elements turned by the variant's y about the block centre, each listed face shaded by its direction.
     */
    private static List<Shape> blocks(PrintStream out, class_310 client, class_2338 pos) {
        List<Shape> faces = new ArrayList<>();
        Set<String> missing = new LinkedHashSet<>();
        client.field_1687.states.forEach((at, state) -> {
            if (Math.abs(at.x() - pos.x()) > 3 || Math.abs(at.y() - pos.y()) > 3 || Math.abs(at.z() - pos.z()) > 3) return;
            class_2960 id = class_7923.field_41175.id(state.method_26204());
            JsonObject states = asset(id.namespace(), "blockstates/" + id.path());
            Set<String> key = Set.of(state.variant().split(","));
            // Only the variants form of a blockstates file is matched; the game also reads
            // multipart definitions.
            JsonObject variant = states == null ? null : states.getAsJsonObject("variants").entrySet().stream().filter(e -> Set.of(e.getKey().split(",")).equals(key)).map(e -> e.getValue().getAsJsonObject()).findFirst().orElse(null);
            if (variant == null) { missing.add("no blockstate variant for " + state); return; }
            String[] name = variant.get("model").getAsString().split(":", 2);
            // Parent models are not followed, so a model without its own elements counts as
            // missing, unlike the game, which inherits the elements from the parent.
            JsonObject model = name.length == 2 ? asset(name[0], "models/" + name[1]) : asset("minecraft", "models/" + name[0]);
            if (model == null || !model.has("elements")) { missing.add("no model " + variant.get("model").getAsString() + " for " + state); return; }
            // Only the variant's y rotation is applied; the game also applies x rotation and
            // uvlock.
            int turns = variant.has("y") ? variant.get("y").getAsInt() / 90 : 0;
            for (JsonElement element : model.getAsJsonArray("elements")) {
                JsonArray from = element.getAsJsonObject().getAsJsonArray("from"), to = element.getAsJsonObject().getAsJsonArray("to");
                float x1 = from.get(0).getAsFloat() / 16, y1 = from.get(1).getAsFloat() / 16, z1 = from.get(2).getAsFloat() / 16, x2 = to.get(0).getAsFloat() / 16, y2 = to.get(1).getAsFloat() / 16, z2 = to.get(2).getAsFloat() / 16;
                // A quarter turn clockwise seen from above takes (x, z) to (1 - z, x).
                for (int t = 0; t < turns; t++) { float a1 = x1, a2 = x2; x1 = 1 - z2; x2 = 1 - z1; z1 = a1; z2 = a2; }
                x1 += at.x(); x2 += at.x(); y1 += at.y(); y2 += at.y(); z1 += at.z(); z2 += at.z();
                // Element rotation is ignored, so each element is drawn as an axis-aligned box.
                float[][] quads = {{x1, y1, z1, x2, y1, z1, x2, y2, z1, x1, y2, z1}, {x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2}, {x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1},
                        {x2, y1, z1, x2, y1, z2, x2, y2, z2, x2, y2, z1}, {x1, y2, z1, x2, y2, z1, x2, y2, z2, x1, y2, z2}, {x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2}};
                int[] shade = {0xFF8A6A48, 0xFF8A6A48, 0xFF7A5C3E, 0xFF7A5C3E, 0xFFA88862, 0xFF5E4630};
                for (String face : element.getAsJsonObject().getAsJsonObject("faces").keySet()) {
                    class_2350 direction = class_2350.byName(face);
                    for (int t = 0; t < turns && direction.dy == 0; t++) direction = direction.method_10170();
                    int i = switch (direction) { case field_11043 -> 0; case field_11035 -> 1; case field_11039 -> 2; case field_11034 -> 3; case field_11036 -> 4; default -> 5; };
                    float[] q = quads[i];
                    faces.add(new Shape(new Vector3f[] {new Vector3f(q[0], q[1], q[2]), new Vector3f(q[3], q[4], q[5]), new Vector3f(q[6], q[7], q[8]), new Vector3f(q[9], q[10], q[11])}, shade[i], null, null, 0, 0));
                }
            }
        });
        missing.forEach(line -> out.println("error: " + line));
        return faces;
    }

    /** assets/NAMESPACE/PATH.json of the mod's resources, or null where there is none. */
    private static JsonObject asset(String namespace, String path) {
        Path file = Loader.modRoot.resolve("assets/" + namespace + "/" + path + ".json");
        if (!Files.isRegularFile(file)) return null;
        try (Reader in = Files.newBufferedReader(file)) { return JsonParser.parseReader(in).getAsJsonObject(); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /**
     * An orthographic view from the eye toward the target, PIXELS_PER_BLOCK a block: every quad in one depth buffer,
     * then the text, unless a quad hides it.
     */
    private static void paint(class_243 eye, class_243 target, List<Shape> shapes, Path file) {
        Vector3f from = new Vector3f((float) eye.field_1352, (float) eye.field_1351, (float) eye.field_1350);
        Vector3f centre = new Vector3f((float) target.field_1352, (float) target.field_1351, (float) target.field_1350);
        Vector3f look = new Vector3f(centre).sub(from).normalize();
        Vector3f right = new Vector3f(look).cross(0, 1, 0);
        if (right.length() < 1e-4) right.set(1, 0, 0);
        right.normalize();
        Vector3f up = new Vector3f(right).cross(look).normalize();
        int size = 4 * PIXELS_PER_BLOCK;
        Function<Vector3f, float[]> project = p -> {
            Vector3f d = new Vector3f(p).sub(centre);
            return new float[] {size / 2f + d.dot(right) * PIXELS_PER_BLOCK, size / 2f - d.dot(up) * PIXELS_PER_BLOCK, new Vector3f(p).sub(from).dot(look)};
        };
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xFFB9D3E6, true));
        g.fillRect(0, 0, size, size);
        float[] depth = new float[size * size];
        Arrays.fill(depth, Float.POSITIVE_INFINITY);
        for (Shape s : shapes) if (s.text() == null) {
            float[][] c = new float[4][];
            for (int i = 0; i < 4; i++) c[i] = project.apply(s.corners()[i]);
            triangle(image, depth, c[0], c[1], c[2], s.argb());
            triangle(image, depth, c[0], c[2], c[3], s.argb());
        }
        for (Shape s : shapes) if (s.text() != null) {
            float[] o = project.apply(s.textMatrix().transformPosition(new Vector3f())), x = project.apply(s.textMatrix().transformPosition(new Vector3f(1, 0, 0))), y = project.apply(s.textMatrix().transformPosition(new Vector3f(0, 1, 0)));
            float[] at = project.apply(s.textMatrix().transformPosition(new Vector3f(s.x() + 3, s.y() + 4, 0)));
            int px = (int) at[0], py = (int) at[1];
            if (px >= 0 && py >= 0 && px < size && py < size && depth[py * size + px] < at[2] - .02f) continue;
            g.setTransform(new AffineTransform(x[0] - o[0], x[1] - o[1], y[0] - o[0], y[1] - o[1], o[0], o[1]));
            g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 10));
            g.setColor(new Color(s.argb() | (s.argb() >>> 24 == 0 ? 0xFF000000 : 0), true));
            // Text is set in an AWT monospaced font at 10 points, not in the game's own font.
            g.drawString(s.text(), s.x(), s.y() + 8);
            g.setTransform(new AffineTransform());
        }
        write(image, file);
    }

    /** Fills the pixels whose centres lie in the triangle and are nearer than what the depth buffer holds. */
    private static void triangle(BufferedImage image, float[] depth, float[] a, float[] b, float[] c, int argb) {
        int size = image.getWidth();
        float area = (b[0] - a[0]) * (c[1] - a[1]) - (b[1] - a[1]) * (c[0] - a[0]);
        if (Math.abs(area) < 1e-6) return;
        int x0 = Math.max(0, (int) Math.floor(Math.min(a[0], Math.min(b[0], c[0])))), x1 = Math.min(size - 1, (int) Math.ceil(Math.max(a[0], Math.max(b[0], c[0]))));
        int y0 = Math.max(0, (int) Math.floor(Math.min(a[1], Math.min(b[1], c[1])))), y1 = Math.min(size - 1, (int) Math.ceil(Math.max(a[1], Math.max(b[1], c[1]))));
        for (int y = y0; y <= y1; y++) for (int x = x0; x <= x1; x++) {
            float px = x + .5f, py = y + .5f;
            float wa = ((b[0] - px) * (c[1] - py) - (b[1] - py) * (c[0] - px)) / area, wb = ((c[0] - px) * (a[1] - py) - (c[1] - py) * (a[0] - px)) / area, wc = 1 - wa - wb;
            if (wa < 0 || wb < 0 || wc < 0) continue;
            float z = wa * a[2] + wb * b[2] + wc * c[2];
            if (z >= depth[y * size + x]) continue;
            depth[y * size + x] = z;
            image.setRGB(x, y, argb | 0xFF000000);
        }
    }

    /** NAME's open screen in the 854×480 window, over a dark world. */
    static void shot(PrintStream out, class_310 client, Path file) {
        if (client.field_1755 == null) { out.println("no screen open"); return; }
        BufferedImage image = new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(0xFF3A4A3A, true));
        g.fillRect(0, 0, 854, 480);
        class_310 before = class_310.enter(client);
        try { client.field_1755.method_25394(new class_332(g), -1, -1, 0); } finally { class_310.enter(before); }
        write(image, file);
        out.println("wrote " + file);
    }

    private static void write(BufferedImage image, Path file) {
        try { ImageIO.write(image, "png", file.toFile()); } catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
