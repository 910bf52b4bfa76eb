/*
 * Checks TableLayout's hit test for the front-plane controls and its mapping between a table's
 * local coordinates and world positions for four class_2350 facings. hit takes a local point and
 * returns the action of the control under it, or null. toWorld, toLocal, partPos and anchor are
 * checked against each other, so a change to one of them must keep every round trip exact.
 */
package dev.talnonia.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import org.junit.jupiter.api.Test;

/** TableLayout: the controls on the front plane and the conversions between table and world. */
class TableLayoutTest {
    private static final class_2350[] FACINGS = {class_2350.field_11043, class_2350.field_11034, class_2350.field_11035, class_2350.field_11039};

    @Test
    void eachControlIsHitOnlyOnTheFrontPlane() {
        for (TableLayout.Control c : TableLayout.CONTROLS) {
            assertEquals(c.action(), TableLayout.hit(new class_243(c.x(), c.y(), TableLayout.FRONT)));
            // The far corner (x1, y2) must still hit at FRONT + .0149, while the next check at
            // FRONT + .02 must miss, so the accepted depth past FRONT lies between those two
            // values.
            assertEquals(c.action(), TableLayout.hit(new class_243(c.x1(), c.y2(), TableLayout.FRONT + .0149)));
            assertNull(TableLayout.hit(new class_243(c.x(), c.y(), TableLayout.FRONT + .02)));
        }
        // An x of .78 must miss every control, and a NaN x must fail every bounds comparison and
        // give null rather than a match.
        assertNull(TableLayout.hit(new class_243(.78, .9, TableLayout.FRONT)));
        assertNull(TableLayout.hit(new class_243(Double.NaN, .9, TableLayout.FRONT)));
    }

    @Test
    void toWorldAndToLocalAreInverseForEachFacing() {
        class_2338 anchor = new class_2338(5, 64, -7);
        class_243 local = new class_243(1.5, .9, .125);
        for (class_2350 facing : FACINGS) {
            class_243 back = TableLayout.toLocal(anchor, facing, TableLayout.toWorld(anchor, facing, local));
            // The round trip must bring the point back to within 1e-12 for each facing.
            assertEquals(0, back.method_1025(local), 1e-12);
            // Local x 1.5 lies in part 1, one block clockwise of the facing.
            class_243 world = TableLayout.toWorld(anchor, facing, local);
            assertEquals(TableLayout.partPos(anchor, facing, 1), new class_2338((int) Math.floor(world.field_1352), (int) Math.floor(world.field_1351), (int) Math.floor(world.field_1350)));
        }
        // Fixes one absolute result so that matching errors in toWorld and toLocal cannot cancel
        // out in the round trip: for field_11035, local (1.5, .9, .125) from anchor (5, 64, -7)
        // must land at (4.5, 64.9, -6.125).
        assertEquals(0, TableLayout.toWorld(anchor, class_2350.field_11035, local).method_1025(new class_243(4.5, 64.9, -6.125)), 1e-12);
    }

    @Test
    void anchorUndoesPartPos() {
        class_2338 anchor = new class_2338(5, 64, -7);
        for (class_2350 facing : FACINGS)
            for (int part = 0; part < 4; part++) assertEquals(anchor, TableLayout.anchor(TableLayout.partPos(anchor, facing, part), facing, part));
        // Another absolute case for the same reason: part 3 with field_11043 lies one block up and
        // one block toward +x from the anchor.
        assertEquals(new class_2338(6, 65, -7), TableLayout.partPos(anchor, class_2350.field_11043, 3));
    }
}
