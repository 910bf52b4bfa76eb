// Stand-in for Minecraft 1.20.1: class_4185 (ButtonWidget); a click, or Enter while focused, presses it.
package net.minecraft;

public class class_4185 extends class_339 {
    public static final Narration field_40754 = () -> "";
    private final class_4241 onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress, Narration narration) { super(x, y, width, height, message); this.onPress = onPress; }

    @Override public void method_25348(double mx, double my) { onPress.onPress(this); }
    @Override public boolean method_25404(int key, int scan, int modifiers) {
        // Minecraft also requires the button to be visible and plays the click sound before
        // pressing.
        if (!field_22763 || key != 257 && key != 32 && key != 335) return false;
        onPress.onPress(this);
        return true;
    }
    @Override protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(method_46426(), method_46427(), method_46426() + field_22758, method_46427() + field_22759, 0xFF555555);
        context.method_27534(class_310.method_1551().field_1772, message, method_46426() + field_22758 / 2, method_46427() + (field_22759 - 8) / 2, 0xFFFFFFFF);
    }

    public interface class_4241 { void onPress(class_4185 button); }
    public interface Narration { String narrate(); }
}
