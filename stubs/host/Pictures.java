// The stand-in host's render and shot commands: what a block-entity renderer or a screen draws.
package host;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_5616;
import net.minecraft.class_827;
import org.joml.Matrix3f;
import org.joml.Matrix4f;

final class Pictures {
    private Pictures() {}

    /** Keeps the text and the quads a renderer draws. */
    static final class Collector implements class_4597, class_327.TextSink, class_4588 {
        final List<String> texts = new ArrayList<>();
        @Override public class_4588 getBuffer(class_1921 layer) { return this; }
        @Override public void text(String text, float x, float y, int color, Matrix4f matrix) { texts.add(text); }
        @Override public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) { return this; }
        @Override public class_4588 method_1336(int red, int green, int blue, int alpha) { return this; }
        @Override public class_4588 method_22913(float u, float v) { return this; }
        @Override public class_4588 method_22922(int overlay) { return this; }
        @Override public class_4588 method_22916(int light) { return this; }
        @Override public class_4588 method_23763(Matrix3f matrix, float x, float y, float z) { return this; }
        @Override public void method_1344() {}
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static void render(PrintStream out, class_310 client, class_2338 pos, Path file) {
        class_2586 entity = client.field_1687.method_8321(pos);
        class_5614 factory = entity == null ? null : class_5616.FACTORIES.get(entity.type());
        if (factory == null) { out.println("nothing to render at " + pos); return; }
        class_827 renderer = factory.create(new class_5614.class_5615(client.field_1772));
        Collector collector = new Collector();
        class_310 before = class_310.enter(client);
        try { renderer.method_3569(entity, 0F, new class_4587(), collector, 0xF000F0, 0); } finally { class_310.enter(before); }
        out.println(entity.type() + " at " + pos + " draws:");
        for (String text : collector.texts) out.println("  | " + text);
    }

    static void shot(PrintStream out, class_310 client, Path file) {
        out.println("pictures are not drawn yet");
    }
}
