// Stand-in for Minecraft 1.20.1: class_437 (Screen), which hands input to its widgets.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    /** Shift held, as the host's key command sets it. */
    public static boolean shiftDown;
    protected final class_2561 title;
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789, field_22790;
    private final List<class_339> children = new ArrayList<>();
    private class_339 focused;

    protected class_437(class_2561 title) { this.title = title; }

    public class_2561 title() { return title; }
    public List<class_339> children() { return List.copyOf(children); }
    public final void init(class_310 client, int width, int height) { field_22787 = client; field_22793 = client.field_1772; field_22789 = width; field_22790 = height; method_37067(); method_25426(); }
    protected void method_25426() {}
    protected <T extends class_339> T method_37063(T widget) { children.add(widget); return widget; }
    protected void method_37067() { children.clear(); focused = null; }
    public void focus(class_339 widget) { if (focused != null) focused.focused = false; focused = widget; if (widget != null) widget.focused = true; }

    public void method_25419() { field_22787.method_1507(null); }
    public boolean method_25421() { return true; }
    public void method_25393() {}
    public void removed() {}
    public static boolean method_25442() { return shiftDown; }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) { for (class_339 widget : children()) widget.render(context, mouseX, mouseY, delta); }

    /** A clicked widget takes focus. */
    public boolean method_25402(double x, double y, int button) {
        for (class_339 widget : children()) if (widget.method_25402(x, y, button)) { focus(widget); return true; }
        return false;
    }
    public boolean method_25403(double x, double y, int button, double dx, double dy) { return false; }
    public boolean method_25406(double x, double y, int button) { return false; }
    public boolean method_25401(double x, double y, double amount) { return false; }

    /** Escape closes; any other key goes to the focused widget. */
    public boolean method_25404(int key, int scan, int modifiers) {
        // Closes without asking method_25421; Minecraft closes on Escape only when that returns
        // true, and also moves focus on Tab and arrow keys.
        if (key == 256) { method_25419(); return true; }
        return focused != null && focused.method_25404(key, scan, modifiers);
    }
    public boolean charTyped(char c) { return focused != null && focused.charTyped(c); }
}
