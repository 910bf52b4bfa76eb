// Stand-in for Minecraft 1.20.1: class_327 (TextRenderer), a fixed font of 6 px a character and 9 px a line.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;

public final class class_327 {
    public int method_1727(String text) { return 6 * text.codePointCount(0, text.length()); }
    public int method_30880(class_5481 line) { return method_1727(line.text()); }

    public String method_27523(String text, int width) {
        int chars = Math.max(0, width / 6);
        return text.codePointCount(0, text.length()) <= chars ? text : text.substring(0, text.offsetByCodePoints(0, chars));
    }

    /** Word wrap to width; a word wider than the line is cut. */
    public List<class_5481> method_1728(class_2561 text, int width) {
        List<class_5481> lines = new ArrayList<>();
        String line = "";
        for (String word : text.getString().split(" ", -1)) {
            String next = line.isEmpty() ? word : line + " " + word;
            if (method_1727(next) <= width) { line = next; continue; }
            if (!line.isEmpty()) lines.add(new class_5481(line));
            line = word;
            while (method_1727(line) > width && width >= 6) { String cut = method_27523(line, width); lines.add(new class_5481(cut)); line = line.substring(cut.length()); }
        }
        lines.add(new class_5481(line));
        return lines;
    }

    /** Draws into the provider's text layer, where the stand-in keeps it. */
    public int method_27521(String text, float x, float y, int color, boolean shadow, Matrix4f matrix, class_4597 consumers, class_6415 layer, int background, int light) {
        if (consumers instanceof TextSink sink) sink.text(text, x, y, color, new Matrix4f(matrix));
        return (int) x + method_1727(text);
    }

    /** A provider that keeps the text drawn through it. */
    public interface TextSink { void text(String text, float x, float y, int color, Matrix4f matrix); }

    public enum class_6415 { field_33993, SEE_THROUGH }
}
