/*
 * Renders the wavelength table. The whole model is turned to the block's FACING, then a half-disc
 * dial is built pixel by pixel with scoring bands around a target and covered by a shutter whose
 * height follows the reveal animation. Tick marks, a needle, point labels and text for phase, clue
 * giver, prompts, instruction, controls and scores follow. The target comes from the view once the
 * phase is revealed and otherwise from TableClient.target, which also pins the shutter open. All
 * geometry uses one flat white texture coloured per vertex; rect and cuboid build faces through
 * quad, and the text helpers centre strings and shrink them to fit.
 */
package dev.talnonia.client;

import dev.talnonia.TalnoNia;
import dev.talnonia.block.WavelengthTableBlock;
import dev.talnonia.blockentity.WavelengthTableEntity;
import dev.talnonia.game.Rules;
import dev.talnonia.table.TableAction;
import dev.talnonia.table.TableLayout;
import dev.talnonia.table.TableView;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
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
public final class WavelengthTableRenderer implements class_827<WavelengthTableEntity> {
    /**
     * Every quad samples the middle of this single white texture, so the colour passed to quad is
     * the only colour.
     */
    private static final class_1921 LAYER = class_1921.method_23578(TalnoNia.id("textures/block/white.png"));
    /**
     * One sixteenth of a block, the unit that all dial and needle sizes are given in.
     */
    private static final float PX = 1.0f / 16.0f;
    private static final int RADIUS_PIXELS = 12;
    private final class_327 font;
    public WavelengthTableRenderer(class_5614.class_5615 context) { this.font = context.method_32143(); }
    public int method_33893() { return 64; }
    @Override public boolean method_3563(WavelengthTableEntity table) { return true; }
    @Override
    public void method_3569(WavelengthTableEntity table, float tickDelta, class_4587 matrices, class_4597 provider, int light, int overlay) {
        TableView view = table.view();
        // SOUTH turns 180°, WEST 90°, EAST 270° and anything else 0°; the translate, rotate,
        // translate sequence pivots about the block's centre column instead of its corner.
        float yaw = switch (table.method_11010().method_11654(WavelengthTableBlock.FACING)) { case field_11035 -> 180; case field_11039 -> 90; case field_11034 -> 270; default -> 0; };
        matrices.method_22903(); matrices.method_22904(.5, 0, .5); matrices.method_22907(class_7833.field_40716.rotationDegrees(yaw)); matrices.method_22904(-.5, 0, -.5);
        Double privateTarget = TableClient.target(table);
        Double target = view.phase().revealed() ? view.revealedTarget() : privateTarget;
        // Holding the private target pins the shutter open at 1; otherwise the opening is
        // interpolated by tickDelta between the previous and current reveal values.
        float opening = privateTarget != null ? 1 : class_3532.method_16439(tickDelta, table.previousReveal, table.animatedReveal);
        // Moves the origin to the dial's centre and gives it a half turn about the vertical axis.
        matrices.method_22903(); matrices.method_46416(16 * PX, 18 * PX, .530625f); matrices.method_22907(class_7833.field_40716.rotationDegrees(180));
        class_4588 buffer = provider.getBuffer(LAYER);
        for (int x = -RADIUS_PIXELS; x < RADIUS_PIXELS; x++) for (int y = 0; y < RADIUS_PIXELS; y++) {
            // Only pixels whose centre lies inside the radius are drawn, and y is never negative,
            // giving a half disc: at x = -12, row 0 has 11.5² + 0.5² = 132.5 ≤ 144 and is drawn,
            // while row 5 has 132.25 + 30.25 = 162.5 and is skipped.
            if ((x + .5) * (x + .5) + (y + .5) * (y + .5) > RADIUS_PIXELS * RADIUS_PIXELS) continue;
            // theta runs from near 0 at the left edge to near 1 at the right; for x = -12, y = 0
            // it is atan2(0.5, 11.5)/π ≈ 0.014. This is the same 0 to 1 scale as the target and
            // needle.
            double theta = Math.atan2(y + .5, -(x + .5)) / Math.PI; int color = 0xD0B983;
            // Bands are tested narrowest first, so a pixel takes the innermost band its distance
            // fits; with no target the dial keeps the base colour.
            if (target != null) { double d = Math.abs(theta - target); if (d <= Rules.CENTER_WIDTH) color = 0xBF6745; else if (d <= Rules.MIDDLE_WIDTH) color = 0xD1A24F; else if (d <= Rules.OUTER_WIDTH) color = 0x799982; }
            // A per-pixel value from -3 to 3 that shade adds to each channel as grain.
            int grain = Math.floorMod(x * 19 + y * 7 + (x >> 1), 7) - 3;
            rect(matrices, buffer, x * PX, y * PX, (x + 1) * PX, (y + 1) * PX, 0, shade(color, grain), light, overlay);
            // The shutter covers everything above opening × 12 pixels, clipped to this row. At
            // opening 0.5 the line sits at 6 pixels, so row 3 gets no shutter and row 8 is fully
            // covered; at opening 1 nothing is covered.
            float bottom = Math.max(y * PX, opening * RADIUS_PIXELS * PX);
            if (bottom < (y + 1) * PX) {
                int curtain = Math.floorMod(x, 4) == 0 ? 0x29463E : Math.floorMod(x, 4) == 1 ? 0x497A66 : 0x3C6657;
                rect(matrices, buffer, x * PX, bottom, (x + 1) * PX, (y + 1) * PX, .012f, shade(curtain, grain), light, overlay);
                // A half-pixel trim strip goes where the shutter's lower edge falls inside a row,
                // and on row 0 when fully closed, where the first test fails because bottom equals
                // the row's base. Each layer uses a slightly larger z than the one beneath so
                // overlapping faces don't flicker.
                if (bottom > y * PX || opening == 0 && y == 0) rect(matrices, buffer, x * PX, bottom, (x + 1) * PX, Math.min(bottom + PX / 2f, (y + 1) * PX), .016f, 0xB98148, light, overlay);
            }
        }
        for (int i = 0; i <= 10; i++) {
            // Eleven ticks at even steps from angle 0 to π on radius 10.5 pixels, snapped to whole
            // pixels; -cos puts step 0 on the left, matching theta.
            double a = i * Math.PI / 10; float px = Math.round(-Math.cos(a) * (RADIUS_PIXELS - 1.5)) * PX, py = Math.round(Math.sin(a) * (RADIUS_PIXELS - 1.5)) * PX;
            // Ticks are lighter while the opening is below 0.2.
            rect(matrices, buffer, px - PX / 2f, py - PX / 2f, px + PX / 2f, py + PX / 2f, .022f, opening < .2f ? 0xB39B62 : 0x584332, light, overlay);
        }
        if (opening < .01f) {
            // Wave emblem drawn over the fully closed shutter.
            int[] wave = {2, 2, 1, 0, 2, 4, 3, 2, 2};
            // Nine dashes centred on x = 0, each lowered by wave[i] half pixels from 0.48, so the
            // array traces the wave's profile.
            for (int i = 0; i < wave.length; i++) { float px = (i - 4.5f) * PX, py = 0.48f - wave[i] * PX / 2f; rect(matrices, buffer, px, py, px + PX, py + PX / 2f, .026f, 0xBFA16A, light, overlay); }
        }
        float needle = class_3532.method_16439(tickDelta, table.previousNeedle, table.animatedNeedle);
        // A needle value of 0 rotates 90° to the dial's left end, 0.5 leaves it straight up along
        // +y, and 1 rotates -90° to the right end.
        matrices.method_22903(); matrices.method_22907(class_7833.field_40718.rotationDegrees(90 - needle * 180));
        cuboid(matrices, buffer, -PX/2f, -PX/2f, .03f, PX/2f, 10*PX, .06f, 0x753B28, light, overlay);
        cuboid(matrices, buffer, -PX/3f, 0, .061f, PX/3f, 10*PX, .075f, 0xC64F32, light, overlay);
        cuboid(matrices, buffer, -PX, 9*PX, .03f, PX, 10*PX, .075f, 0xB9472D, light, overlay);
        cuboid(matrices, buffer, -PX/2f, 10*PX, .03f, PX/2f, 11*PX, .075f, 0xD2683D, light, overlay);
        // Popped before the hub, so the hub pieces stay still while the needle turns.
        matrices.method_22909();
        cuboid(matrices, buffer, -1.5f*PX, -PX/2f, .065f, 1.5f*PX, 2.5f*PX, .11f, 0x7C512D, light, overlay);
        cuboid(matrices, buffer, -PX, 0, .111f, PX, 2*PX, .13f, 0xBF8747, light, overlay);
        rect(matrices, buffer, -PX/4f, .028125f, PX/4f, .096875f, .131f, 0x65432B, light, overlay);
        // Point labels appear only once the shutter is more than 90% open, at radius 0.56 with the
        // dial's angle mapping.
        if (target != null && opening > .9f) for (double offset : new double[] {-.088, -.047, 0, .047, .088}) {
            // The value comes from the offset: 4 at the target itself, 3 while |offset| is under
            // Rules.MIDDLE_WIDTH, else 2.
            double a = (target + offset) * Math.PI; int points = offset == 0 ? 4 : Math.abs(offset) < Rules.MIDDLE_WIDTH ? 3 : 2; // truth peaks; neighbours fall away
            text(matrices, provider, Integer.toString(points), (float) -Math.cos(a) * .56f, (float) Math.sin(a) * .56f, .025f, .007f, 0xFF372A1C, light);
        }
        matrices.method_22909();
        // Phase names show underscores as spaces; a client holding the private target sees its own
        // status instead.
        String status = view.phase().name().replace('_', ' '); if (privateTarget != null) status = "CLUE / Your target";
        frontText(matrices, provider, status, 1, 31.25f * PX, .483125f, .0058f, 0xFF372A1C, light);
        // The host's name is shown until a clue giver exists.
        String name = view.clueGiver() == null ? "Host: " + view.name(view.host()) : "Clue: " + view.clueName();
        frontText(matrices, provider, name, 1, 30.55f * PX, .483125f, .0047f, 0xFF372A1C, light);
        wrapped(matrices, provider, view.prompt().left(), 24 * PX, 17 * PX, .045625f, 13 * PX, light);
        wrapped(matrices, provider, view.prompt().right(), 8 * PX, 17 * PX, .045625f, 13 * PX, light);
        // Scale is capped at 0.0055 and shrunk so the instruction spans at most 27 pixels: 400
        // font units gives 1.6875 / 400 ≈ 0.0042. Math.max avoids dividing by zero on an empty
        // string.
        float ts = Math.min(.0055f, 27 * PX / Math.max(1, font.method_1727(view.instruction())));
        frontText(matrices, provider, view.instruction(), 1, 8 * PX, .139375f, ts, 0xFF372A1C, light);
        for (TableLayout.Control c : TableLayout.CONTROLS) {
            // LOCK reads Confirm while a confirmation is pending.
            String label = switch (c.action()) { case TEAM_A -> "◆ Team A"; case TEAM_B -> "● Team B"; case GOAL -> "Goal " + view.goal(); case MAIN -> view.mainLabel(); case LEFT -> "< Left"; case RIGHT -> "Right >"; case LOCK -> view.confirming() == null ? "Lock" : "Confirm"; };
            float cx = (float) c.x(), cy = (float) c.y();
            // Team controls get two fixed-scale lines, label above and player count with score
            // below; other controls get one line scaled to the control's width minus 0.05, capped
            // at 0.007.
            if (c.action() == TableAction.TEAM_A || c.action() == TableAction.TEAM_B) { int team = c.action() == TableAction.TEAM_A ? 0 : 1; frontText(matrices, provider, label, cx, cy + .036f, .119f, .0049f, 0xFFF0DFB4, light); frontText(matrices, provider, view.count(team) + "p / " + (team == 0 ? view.scoreA() : view.scoreB()) + "pts", cx, cy - .035f, .119f, .0049f, 0xFFF0DFB4, light); }
            else frontText(matrices, provider, label, cx, cy, .119f, Math.min(.007f, ((float) (c.x2() - c.x1()) - .05f) / Math.max(1, font.method_1727(label))), 0xFF2B2118, light);
        }
        // The score line uses its own depth and skips frontText's half turn, so it faces the
        // opposite way from the other text.
        matrices.method_22903(); matrices.method_46416(16 * PX, 10.5f * PX, .891875f);
        text(matrices, provider, "◆ A " + view.scoreA() + "   ● B " + view.scoreB() + "   Goal " + view.goal(), 0, 0, 0, .0055f, 0xFF372A1C, light); matrices.method_22909();
        // Closes the FACING rotation pushed at the start.
        matrices.method_22909();
    }
    /**
     * The half turn makes front text face the same way as the dial, which got the same turn.
     */
    private void frontText(class_4587 matrices, class_4597 provider, String value, float px, float py, float z, float scale, int color, int light) { matrices.method_22903(); matrices.method_46416(px, py, z); matrices.method_22907(class_7833.field_40716.rotationDegrees(180)); text(matrices, provider, value, 0, 0, 0, scale, color, light); matrices.method_22909(); }
    private void wrapped(class_4587 matrices, class_4597 provider, String value, float px, float py, float z, float width, int light) {
        // Greedy word wrap with the limit in font units: 13 pixels at scale 0.006 gives
        // (int)(0.8125 / 0.006) = 135. A word wider than that still gets its own line and is
        // shrunk by the per-line scale.
        float scale = .006f; int max = (int) (width / scale); List<String> lines = new ArrayList<>(); String line = "";
        for (String word : value.split(" ")) { String next = line.isEmpty() ? word : line + " " + word; if (font.method_1727(next) > max && !line.isEmpty()) { lines.add(line); line = word; } else line = next; }
        // Lines are 0.048 apart and the block is centred on py: three lines sit at +0.048, 0 and
        // -0.048.
        lines.add(line); for (int i = 0; i < lines.size(); i++) { String l = lines.get(i); frontText(matrices, provider, l, px, py + (lines.size() - 1) * .024f - i * .048f, z, Math.min(scale, width / Math.max(1, font.method_1727(l))), 0xFF372A1C, light); }
    }
    private void text(class_4587 matrices, class_4597 provider, String value, float x, float y, float z, float scale, int color, int light) {
        // The negative y scale flips the font's downward-growing y so glyphs stand upright;
        // shifting x by half the width centres the string on the anchor.
        matrices.method_22903(); matrices.method_46416(x, y, z); matrices.method_22905(scale, -scale, scale);
        font.method_27521(value, -font.method_1727(value) / 2f, -4, color, false, matrices.method_23760().method_23761(), provider, class_327.class_6415.field_33993, 0, light); matrices.method_22909();
    }
    /**
     * Adds the amount to each channel, clamped to 0 to 255: 0xD0B983 with +3 becomes 0xD3BC86.
     */
    private static int shade(int color, int amount) { int r = class_3532.method_15340((color >> 16 & 0xff) + amount, 0, 255), g = class_3532.method_15340((color >> 8 & 0xff) + amount, 0, 255), b = class_3532.method_15340((color & 0xff) + amount, 0, 255); return r << 16 | g << 8 | b; }
    /**
     * One face at depth z with normal +z.
     */
    private static void rect(class_4587 matrices, class_4588 buffer, float x1, float y1, float x2, float y2, float z, int color, int light, int overlay) { quad(matrices, buffer, new float[] {x1,y1,z,x2,y1,z,x2,y2,z,x1,y2,z}, color, 0, 0, 1, light, overlay); }
    /**
     * The front face sits at z2; the back and four sides use shaded copies of the colour, with the
     * top brighter and the bottom darkest, to fake lighting.
     */
    private static void cuboid(class_4587 matrices, class_4588 buffer, float x1, float y1, float z1, float x2, float y2, float z2, int color, int light, int overlay) {
        rect(matrices, buffer, x1, y1, x2, y2, z2, color, light, overlay);
        quad(matrices, buffer, new float[] {x1,y1,z1,x1,y2,z1,x2,y2,z1,x2,y1,z1}, shade(color, -30), 0, 0, -1, light, overlay); quad(matrices, buffer, new float[] {x1,y2,z1,x1,y2,z2,x2,y2,z2,x2,y2,z1}, shade(color, 18), 0, 1, 0, light, overlay);
        quad(matrices, buffer, new float[] {x1,y1,z1,x2,y1,z1,x2,y1,z2,x1,y1,z2}, shade(color, -35), 0, -1, 0, light, overlay); quad(matrices, buffer, new float[] {x1,y1,z1,x1,y1,z2,x1,y2,z2,x1,y2,z1}, shade(color, -20), -1, 0, 0, light, overlay);
        quad(matrices, buffer, new float[] {x2,y1,z2,x2,y1,z1,x2,y2,z1,x2,y2,z2}, shade(color, -10), 1, 0, 0, light, overlay);
    }
    /**
     * Each group of three floats in p is one corner; corners go through the current pose and
     * normal matrices with full alpha and fixed UV 0.5, 0.5.
     */
    private static void quad(class_4587 matrices, class_4588 buffer, float[] p, int color, float nx, float ny, float nz, int light, int overlay) { Matrix4f m = matrices.method_23760().method_23761(); Matrix3f n = matrices.method_23760().method_23762(); for (int i = 0; i < 12; i += 3) buffer.method_22918(m, p[i], p[i + 1], p[i + 2]).method_1336(color >> 16 & 0xff, color >> 8 & 0xff, color & 0xff, 255).method_22913(.5f, .5f).method_22922(overlay).method_22916(light).method_23763(n, nx, ny, nz).method_1344(); }
}
