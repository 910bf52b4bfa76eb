/*
 * Renders the signal board block entity in the world as a half-dial made of flat coloured quads,
 * plus text. Each frame it reads the board's view and lerps the reveal and needle animations with
 * the partial tick. It then turns everything to the block's facing and layers the rim, bands,
 * shutter, ticks, needle and hub at slowly rising z, so later parts sit in front. All shapes go
 * through quad and vertex on one white-texture layer, so vertex colour alone sets their colour; a
 * second transform writes scores and phase on the front.
 */
package dev.talnonia.client;

import dev.talnonia.TalnoNia;
import dev.talnonia.block.SignalBoardBlock;
import dev.talnonia.blockentity.SignalBoardEntity;
import dev.talnonia.game.BoardView;
import dev.talnonia.game.Phase;
import dev.talnonia.game.Rules;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_827;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

@Environment(EnvType.CLIENT)
public final class SignalBoardRenderer implements class_827<SignalBoardEntity> {
    private static final class_2960 WHITE = TalnoNia.id("textures/block/white.png");
    private static final class_1921 LAYER = class_1921.method_23578(WHITE);
    /**
     * Radius of the cream face; the shutter clips its columns to this circle.
     */
    private static final float R = .419F;
    private final class_327 font;

    public SignalBoardRenderer(class_5614.class_5615 context) {
        font = context.method_32143();
    }

    @Override
    public void method_3569(SignalBoardEntity board, float delta, class_4587 matrices,
            class_4597 consumers, int light, int overlay) {
        BoardView view = board.view();
        class_2350 facing = board.method_11010().method_11654(SignalBoardBlock.FACING);
        // Each of the three listed directions gets its own turn, and every other facing keeps 0.
        float yaw = switch (facing) {
            case field_11035 -> 180; case field_11034 -> 270; case field_11039 -> 90; default -> 0;
        };
        // Shifting to the block centre, rotating and shifting back keeps the model inside its own
        // block; this outer push is popped at the very end.
        matrices.method_22903();
        matrices.method_22904(.5, 0, .5); matrices.method_22907(class_7833.field_40716.rotationDegrees(yaw));
        matrices.method_22904(-.5, 0, -.5);

        matrices.method_22903();
        matrices.method_22904(.5, .21875, .545);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180));
        class_4588 vertices = consumers.getBuffer(LAYER);
        // The z values rise .000, .001, .002, so each smaller half-disc sits just in front of the
        // last instead of competing for depth, leaving a gold rim and a dark ring.
        arc(matrices, vertices, 0, 1, .447F, 0, 0xBDA065, light, overlay);
        arc(matrices, vertices, 0, 1, .434F, .001F, 0x433C31, light, overlay);
        arc(matrices, vertices, 0, 1, .419F, .002F, 0xEEE0BA, light, overlay);

        // Bands go widest first at rising z, so the narrower, more central ones show on top.
        if (view.visibleTarget() != null && view.phase().targetIsPublic()) {
            band(matrices, vertices, view.visibleTarget(), Rules.OUTER_WIDTH, .004F, 0x8FAE9D, light, overlay);
            band(matrices, vertices, view.visibleTarget(), Rules.MIDDLE_WIDTH, .005F, 0xDCAF65, light, overlay);
            band(matrices, vertices, view.visibleTarget(), Rules.CENTER_WIDTH, .006F, 0xCA7757, light, overlay);
        }
        float reveal = class_3532.method_16439(delta, board.previousReveal, board.animatedReveal);
        if (reveal < 1) shutter(matrices, vertices, reveal, light, overlay);

        for (int i = 0; i <= 20; i++) {
            double a = Math.PI * i / 20;
            float x = (float) -Math.cos(a), y = (float) Math.sin(a);
            float inner = i % 5 == 0 ? .375F : .394F;
            // At z .019 the ticks sit in front of the shutter (.011 to .012), and they are
            // lightened while it is mostly closed.
            rod(matrices, vertices, x * inner, y * inner, x * .413F, y * .413F, .0018F, .019F,
                    reveal < .3F ? 0xC9B489 : 0x433C31, light, overlay);
        }

        float needle = class_3532.method_16439(delta, board.previousNeedle, board.animatedNeedle);
        double a = needle * Math.PI;
        float nx = (float) -Math.cos(a), ny = (float) Math.sin(a);
        // The needle starts .025 past the pivot on the opposite side. The thinner highlight rod is
        // shifted .002 along x and drawn slightly in front.
        rod(matrices, vertices, -nx * .025F, -ny * .025F, nx * .387F, ny * .387F,
                .008F, .027F, 0xCA5943, light, overlay);
        rod(matrices, vertices, nx * .030F - .002F, ny * .030F, nx * .361F - .002F, ny * .361F,
                .0015F, .028F, 0xF0A77C, light, overlay);

        rectangle(matrices, vertices, -.026F, -.021F, .026F, .023F, .029F, 0x504234, light, overlay);
        rectangle(matrices, vertices, -.019F, -.014F, .019F, .016F, .032F, 0xD3B77D, light, overlay);
        rectangle(matrices, vertices, -.008F, -.004F, .008F, .006F, .034F, 0xEFE0B6, light, overlay);

        if (reveal < .01F) text(matrices, consumers, "S & S", 0, .17F, .0150F, .0025F, 0xFFBFA775, light);
        matrices.method_22909();

        // Score tablet on the front of the block.
        matrices.method_22903();
        matrices.method_22904(.5, .105, .114);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180));
        // Scores sit .265 either side of centre, with the phase label between them. A phase name
        // shows with underscores turned into spaces, and WAITING shows the title instead.
        text(matrices, consumers, "A  " + view.scoreA(), -.265F, 0, .001F, .006F, 0xFF9DD1D7, light);
        text(matrices, consumers, "B  " + view.scoreB(), .265F, 0, .001F, .006F, 0xFFF2B58F, light);
        text(matrices, consumers, view.phase() == Phase.WAITING ? "SIGNAL & SENSE" :
                view.phase().name().replace('_', ' '), 0, 0, .001F, .0028F, 0xFFEFD49E, light);
        // Pops the tablet transform and then the facing rotation; pushes and pops must stay
        // balanced.
        matrices.method_22909(); matrices.method_22909();
    }

    private void text(class_4587 matrices, class_4597 consumers, String s,
            float x, float y, float z, float scale, int rgb, int light) {
        // The negative y scale flips the font's downward y axis so the text reads upright, and x
        // is shifted by half the string width to centre it.
        matrices.method_22903(); matrices.method_46416(x, y, z); matrices.method_22905(scale, -scale, scale);
        font.method_27521(s, -font.method_1727(s) / 2f, -4, rgb, false,
                matrices.method_23760().method_23761(), consumers, class_327.class_6415.field_33993,
                0, light);
        matrices.method_22909();
    }

    private static void band(class_4587 matrices, class_4588 vertices, double t, double width,
            float z, int rgb, int light, int overlay) {
        // Bands sit at radius .409, just inside the .419 face, and are clipped to the dial's 0..1
        // range.
        arc(matrices, vertices, Math.max(0, t - width), Math.min(1, t + width), .409F, z, rgb, light, overlay);
    }

    private static void arc(class_4587 matrices, class_4588 vertices, double t0, double t1,
            float r, float z, int rgb, int light, int overlay) {
        // Builds a fan of slices from the centre: 64 for a full half-turn, and never fewer than
        // one. Each quad repeats the centre twice, so it draws as a triangle; a span of 0.2 gives
        // ceil(12.8) = 13 slices.
        int segments = Math.max(1, (int) Math.ceil((t1 - t0) * 64));
        for (int i = 0; i < segments; i++) {
            double a0 = Math.PI * (t0 + (t1 - t0) * i / segments);
            double a1 = Math.PI * (t0 + (t1 - t0) * (i + 1) / segments);
            quad(matrices, vertices, 0, 0, (float) -Math.cos(a0) * r, (float) Math.sin(a0) * r,
                    (float) -Math.cos(a1) * r, (float) Math.sin(a1) * r, 0, 0, z, rgb, light, overlay);
        }
    }

    /**
     * Covers the half-disc with 48 vertical strips, each running from a lower edge at open * R up
     * to the circle at both strip sides. A strip is skipped once either side of the circle is no
     * higher than that edge. At open 1 every strip is skipped; at open 0 only the two end strips,
     * whose outer side touches height 0, are skipped. Each drawn strip gets a gold lip .004 high
     * along the edge.
     */
    private static void shutter(class_4587 matrices, class_4588 vertices, float open,
            int light, int overlay) {
        float y0 = open * R;
        // Columns of the shutter that still reach above its lower edge.
        for (int i = 0; i < 48; i++) {
            float x0 = -R + 2 * R * i / 48, x1 = -R + 2 * R * (i + 1) / 48;
            float ya = (float) Math.sqrt(Math.max(0, R * R - x0 * x0));
            float yb = (float) Math.sqrt(Math.max(0, R * R - x1 * x1));
            if (Math.min(ya, yb) <= y0) continue;
            quad(matrices, vertices, x0, y0, x1, y0, x1, yb, x0, ya, .011F,
                    i % 4 == 0 ? 0x405556 : 0x334748, light, overlay);
            rectangle(matrices, vertices, x0, y0, x1, y0 + .004F, .012F, 0xB49862, light, overlay);
        }
    }

    private static void rod(class_4587 matrices, class_4588 vertices, float x0, float y0,
            float x1, float y1, float width, float z, int rgb, int light, int overlay) {
        float length = (float) Math.hypot(x1 - x0, y1 - y0);
        // Offsets perpendicular to the segment by width on each side, so the rod is 2 * width
        // across.
        float nx = -(y1 - y0) / length * width, ny = (x1 - x0) / length * width;
        quad(matrices, vertices, x0 + nx, y0 + ny, x1 + nx, y1 + ny, x1 - nx, y1 - ny,
                x0 - nx, y0 - ny, z, rgb, light, overlay);
    }

    private static void rectangle(class_4587 matrices, class_4588 vertices, float x0, float y0,
            float x1, float y1, float z, int rgb, int light, int overlay) {
        quad(matrices, vertices, x0, y0, x1, y0, x1, y1, x0, y1, z, rgb, light, overlay);
    }

    private static void quad(class_4587 matrices, class_4588 vertices, float x0, float y0,
            float x1, float y1, float x2, float y2, float x3, float y3, float z, int rgb,
            int light, int overlay) {
        Matrix4f position = matrices.method_23760().method_23761();
        Matrix3f normal = matrices.method_23760().method_23762();
        vertex(vertices, position, normal, x0, y0, z, rgb, light, overlay);
        vertex(vertices, position, normal, x1, y1, z, rgb, light, overlay);
        vertex(vertices, position, normal, x2, y2, z, rgb, light, overlay);
        vertex(vertices, position, normal, x3, y3, z, rgb, light, overlay);
    }

    /**
     * Unpacks the colour into bytes with opaque alpha and pins the UV to the texture centre; the
     * normal (0, 0, 1) goes through the current normal matrix.
     */
    private static void vertex(class_4588 vertices, Matrix4f position, Matrix3f normal,
            float x, float y, float z, int rgb, int light, int overlay) {
        vertices.method_22918(position, x, y, z).method_1336((rgb >> 16) & 255, (rgb >> 8) & 255,
                rgb & 255, 255).method_22913(.5F, .5F).method_22922(overlay).method_22916(light)
                .method_23763(normal, 0, 0, 1).method_1344();
    }
}
