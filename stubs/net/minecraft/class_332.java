// Stand-in for Minecraft 1.20.1: class_332 (DrawContext). Keeps the text drawn; with a picture, paints fills and text into it.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;
import org.joml.Vector3f;

public final class class_332 {
    private final class_4587 matrices = new class_4587();
    public final List<String> texts = new ArrayList<>();
    private final Graphics2D picture;

    public class_332(Graphics2D picture) { this.picture = picture; }

    public class_4587 method_51448() { return matrices; }

    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        // Without a picture nothing is painted, while Minecraft always fills the rectangle.
        if (picture == null) return;
        Vector3f a = matrices.method_23760().method_23761().transformPosition(new Vector3f(Math.min(x1, x2), Math.min(y1, y2), 0));
        Vector3f b = matrices.method_23760().method_23761().transformPosition(new Vector3f(Math.max(x1, x2), Math.max(y1, y2), 0));
        picture.setColor(new Color(argb, true));
        picture.fill(new java.awt.geom.Rectangle2D.Float(a.x, a.y, b.x - a.x, b.y - a.y));
    }

    public int method_51433(class_327 font, String text, int x, int y, int argb, boolean shadow) {
        // Every string is kept in texts, even empty ones; Minecraft keeps no such list.
        texts.add(text);
        if (picture != null && !text.isEmpty()) {
            Vector3f at = matrices.method_23760().method_23761().transformPosition(new Vector3f(x, y, 0));
            float scale = matrices.method_23760().method_23761().m00();
            picture.setColor(new Color(argb | (argb >>> 24 == 0 ? 0xFF000000 : 0), true));
            picture.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 10).deriveFont(10 * scale));
            picture.drawString(text, at.x, at.y + 8 * scale);
        }
        return x + font.method_1727(text);
    }
    public int method_51430(class_327 font, class_5481 line, int x, int y, int argb, boolean shadow) { return method_51433(font, line.text(), x, y, argb, shadow); }
    public void method_51440(class_327 font, class_2561 text, int x, int y, int width, int argb) {
        for (class_5481 line : font.method_1728(text, width)) { method_51430(font, line, x, y, argb, false); y += 9; }
    }
    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int argb) { String s = text.getString(); method_51433(font, s, centerX - font.method_1727(s) / 2, y, argb, true); }
}
