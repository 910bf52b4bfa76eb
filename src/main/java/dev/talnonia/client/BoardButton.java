/*
 * Draws a 24-pixel-high button from filled rectangles: a translucent drop shadow offset 2 down, a
 * one-pixel border, an inset body, a faint highlight strip and the centred label. Every colour is
 * chosen each frame from field_22763, a short press flash, the accent flag and a smoothed hover
 * level. The overridden method_25348 stamps the press deadline that rendering compares against the
 * clock.
 */
package dev.talnonia.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;

@Environment(EnvType.CLIENT)
final class BoardButton extends class_4185 {
    private final boolean accent;
    private float hover;
    private long pressedUntil;

    BoardButton(int x, int y, int width, String label, boolean accent, class_4185.class_4241 action) {
        super(x, y, width, 24, class_2561.method_43470(label), action, field_40754);
        this.accent = accent;
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        // The body keeps its darkest colour for 120 ms after a press.
        pressedUntil = class_156.method_658() + 120;
        super.method_25348(mouseX, mouseY);
    }

    @Override
    public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Eases hover 28% of the way toward 1 (when method_49606 or method_25370 is true) or
        // toward 0 each frame. From 0 it reaches 0.28 on the first frame, already past the 0.2
        // threshold. From 1 it takes five frames (0.72^5 ≈ 0.19) to drop below it.
        hover += ((method_49606() || method_25370() ? 1 : 0) - hover) * 0.28F;
        int border = !field_22763 ? 0xFF61534A : hover > 0.2 ? 0xFFE6C78B : 0xFF997345;
        context.method_25294(method_46426(), method_46427() + 2, method_46426() + field_22758,
                method_46427() + field_22759 + 2, 0x90000000);
        context.method_25294(method_46426(), method_46427(), method_46426() + field_22758,
                method_46427() + field_22759, border);
        // When field_22763 is false the disabled shade wins over everything; after that, a pending
        // press wins over the accent and hover shades.
        int body = !field_22763 ? 0xFF39302A : class_156.method_658() < pressedUntil ? 0xFF241D18
                : accent ? (hover > 0.2 ? 0xFF9B5D43 : 0xFF78452F)
                : (hover > 0.2 ? 0xFF574436 : 0xFF3C3028);
        context.method_25294(method_46426() + 1, method_46427() + 1, method_46426() + field_22758 - 1,
                method_46427() + field_22759 - 1, body);
        context.method_25294(method_46426() + 2, method_46427() + 2, method_46426() + field_22758 - 2,
                method_46427() + 3, 0x30FFF1CC);
        context.method_27534(class_310.method_1551().field_1772, method_25369(),
                method_46426() + field_22758 / 2, method_46427() + 8, field_22763 ? 0xFFFFEAC5 : 0xFF9C9083);
    }
}
