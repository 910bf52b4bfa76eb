// Stand-in for Minecraft 1.20.1: class_339 (ClickableWidget), a widget's box, message, and active and focused flags.
package net.minecraft;

public abstract class class_339 {
    private final int x, y;
    protected int field_22758, field_22759;
    public boolean field_22763 = true;
    protected class_2561 message;
    private boolean hovered;
    boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) { this.x = x; this.y = y; field_22758 = width; field_22759 = height; this.message = message; }

    public int method_46426() { return x; }
    public int method_46427() { return y; }
    public class_2561 method_25369() { return message; }
    public boolean method_49606() { return hovered; }
    public boolean method_25370() { return focused; }
    protected boolean inside(double mx, double my) { return mx >= x && my >= y && mx < x + field_22758 && my < y + field_22759; }

    public void render(class_332 context, int mouseX, int mouseY, float delta) { hovered = inside(mouseX, mouseY); method_48579(context, mouseX, mouseY, delta); }
    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    /**
     * Minecraft also requires the widget to be visible and plays the click sound before calling
     * method_25348; neither happens here.
     */
    public boolean method_25402(double mx, double my, int button) {
        if (!field_22763 || button != 0 || !inside(mx, my)) return false;
        method_25348(mx, my);
        return true;
    }
    public void method_25348(double mx, double my) {}
    public boolean method_25404(int key, int scan, int modifiers) { return false; }
    public boolean charTyped(char c) { return false; }
}
