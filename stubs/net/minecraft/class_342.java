// Stand-in for Minecraft 1.20.1: class_342 (TextFieldWidget), text typed while focused, up to its maximum length.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private final class_327 font;
    private String text = "", suggestion;
    private int maxLength = 32, color = 0xFFE0E0E0;
    private boolean background = true;
    private Consumer<String> listener;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) { super(x, y, width, height, message); this.font = font; }

    public void method_1880(int max) { maxLength = max; if (text.length() > max) method_1852(text.substring(0, max)); }
    public void method_1852(String value) { text = value.length() > maxLength ? value.substring(0, maxLength) : value; if (listener != null) listener.accept(text); }
    public String method_1882() { return text; }
    public void method_1858(boolean drawn) { background = drawn; }
    public void method_1868(int argb) { color = argb; }
    public void method_1887(String value) { suggestion = value; }
    public void method_1863(Consumer<String> onChange) { listener = onChange; }
    public void method_1865() {}

    @Override public boolean charTyped(char c) {
        if (!focused || c < ' ' || c == 127 || c == '§' || text.length() >= maxLength) return false;
        method_1852(text + c);
        return true;
    }
    @Override public boolean method_25404(int key, int scan, int modifiers) {
        // Only ever deletes the last character; Minecraft deletes before the cursor and handles
        // other editing keys.
        if (!focused || key != 259 || text.isEmpty()) return false;
        method_1852(text.substring(0, text.length() - 1));
        return true;
    }
    @Override protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        if (background) context.method_25294(method_46426(), method_46427(), method_46426() + field_22758, method_46427() + field_22759, 0xFF000000);
        // The suggestion shares the text colour once text is typed; Minecraft always draws it
        // grey.
        String shown = text + (suggestion == null || suggestion.isEmpty() ? "" : suggestion);
        context.method_51433(font, shown, method_46426() + 4, method_46427() + (field_22759 - 8) / 2, text.isEmpty() ? 0xFF808080 : color, false);
    }
}
