/*
 * Paints a semicircular gauge into a GUI draw context using only filled rectangles: half-disc
 * rings, coloured wedges around a target, an optional shutter, ticks, a target marker, the needle
 * with its shadow, a square hub and a pulsing strip. Arc positions are fractions mapped to angle
 * PI times the fraction, so 0 points left, 0.5 up and 1 right. Call order is the layering, with
 * each fill covering earlier ones.
 */
package dev.talnonia.client;

import dev.talnonia.game.Rules;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/** Paints the board face as a dial. */
@Environment(EnvType.CLIENT)
final class DialPainter {
    static final int CREAM = 0xFFEEE0BB, GOLD = 0xFFBFA16A, INK = 0xFF493B32;

    private DialPainter() {}

    static void draw(class_332 ctx, int cx, int cy, int r, double needle, Double target,
            float reveal, boolean privateTarget, int points, float time) {
        // Drawn largest first, so each smaller half-disc overwrites the middle of the last and
        // leaves gold and ink rings; the first is shifted 3 down as a shadow.
        disc(ctx, cx, cy + 3, r + 5, 0xFF100E0C);
        disc(ctx, cx, cy, r + 4, GOLD);
        disc(ctx, cx, cy, r + 1, INK);
        disc(ctx, cx, cy, r - 2, CREAM);

        if (target != null) {
            band(ctx, cx, cy, r - 7, target, Rules.OUTER_WIDTH, 0xFF8FAE9D);
            band(ctx, cx, cy, r - 7, target, Rules.MIDDLE_WIDTH, 0xFFDCAF65);
            band(ctx, cx, cy, r - 7, target, Rules.CENTER_WIDTH, 0xFFCA7757);
        }
        if (!privateTarget && reveal < 1) {
            // The shutter covers the dial from the top down to its lower edge.
            int slot = cy - Math.round((r + 5) * reveal);
            for (int y = -r + 2; y <= 0; y++) {
                if (cy + y > slot) continue;
                int half = (int) Math.sqrt(Math.max(0, (r - 2) * (r - 2) - y * y));
                ctx.method_25294(cx - half, cy + y, cx + half + 1, cy + y + 1, y % 8 == 0 ? 0xFF455758 : 0xFF354646);
            }
            if (reveal < .01F)
                for (int i = -2; i <= 2; i++)
                    ctx.method_25294(cx + i * 8 - 1, cy - 51, cx + i * 8 + 2, cy - 48, GOLD);
        }

        // Ticks are 9 degrees apart; those at i = 0, 5, 10, 15 and 20 reach 14 pixels inward
        // instead of 8, and all ticks turn pale while the shutter is mostly shut.
        for (int i = 0; i <= 20; i++) {
            double a = Math.PI * i / 20;
            int outer = r - 3, inner = r - (i % 5 == 0 ? 14 : 8);
            line(ctx, cx - Math.cos(a) * outer, cy - Math.sin(a) * outer,
                    cx - Math.cos(a) * inner, cy - Math.sin(a) * inner,
                    !privateTarget && reveal < .3F ? 0xFFC2AD80 : INK, 1);
        }
        if (target != null && (privateTarget || reveal > .95)) {
            double a = Math.PI * target;
            line(ctx, cx - Math.cos(a) * (r - 22), cy - Math.sin(a) * (r - 22),
                    cx - Math.cos(a) * (r - 7), cy - Math.sin(a) * (r - 7), 0xFFFFF9DF, 2);
        }

        double a = Math.PI * needle;
        line(ctx, cx + 2, cy + 2, cx - Math.cos(a) * (r - 17) + 2, cy - Math.sin(a) * (r - 17) + 2, 0x50000000, 3);
        line(ctx, cx, cy, cx - Math.cos(a) * (r - 17), cy - Math.sin(a) * (r - 17), 0xFFA83F35, 3);
        ctx.method_25294(cx - 7, cy - 7, cx + 8, cy + 7, INK);
        ctx.method_25294(cx - 5, cy - 5, cx + 6, cy + 5, GOLD);
        ctx.method_25294(cx - 2, cy - 2, cx + 3, cy + 2, 0xFFF6E4B7);

        if (points > 0 && reveal > .99F) {
            int alpha = (int) (50 + 30 * Math.sin(time * .004));
            ctx.method_25294(cx - r, cy + 10, cx + r, cy + 11, (alpha << 24) | 0xEEC489);
        }
    }

    /**
     * Fills only rows at or above the centre, so every disc is an upper half.
     */
    private static void disc(class_332 ctx, int cx, int cy, int r, int color) {
        for (int y = -r; y <= 0; y++) {
            int half = (int) Math.sqrt(r * r - y * y);
            ctx.method_25294(cx - half, cy + y, cx + half + 1, cy + y + 1, color);
        }
    }

    /**
     * In each row y above the centre, a ray at angle a crosses x = -y / tan(a), so the row is
     * filled between the two bounding rays, clipped to the circle. For t = 0.5 and width 0.25 the
     * rays lie at 45 and 135 degrees, and row y spans -y..y. The clamps keep tan away from zero.
     */
    private static void band(class_332 ctx, int cx, int cy, int r, double t, double width, int color) {
        double from = Math.max(.00001, t - width) * Math.PI;
        double to = Math.min(.99999, t + width) * Math.PI;
        for (int y = 1; y <= r; y++) {
            int half = (int) Math.sqrt(r * r - y * y);
            int x0 = Math.max(-half, (int) Math.ceil(-y / Math.tan(from)));
            int x1 = Math.min(half, (int) Math.floor(-y / Math.tan(to)));
            if (x0 <= x1) ctx.method_25294(cx + x0, cy - y, cx + x1 + 1, cy - y + 1, color);
        }
    }

    /**
     * Stamps a w-by-w square at n + 1 evenly spaced points, where n is the longer axis span, so
     * neighbouring stamps are at most a pixel apart. A zero-length line stamps one square.
     */
    static void line(class_332 ctx, double x0, double y0, double x1, double y1, int color, int w) {
        int n = (int) Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
        for (int i = 0; i <= n; i++) {
            double f = n == 0 ? 0 : (double) i / n;
            int x = (int) Math.round(x0 + (x1 - x0) * f);
            int y = (int) Math.round(y0 + (y1 - y0) * f);
            ctx.method_25294(x, y, x + w, y + w, color);
        }
    }
}
