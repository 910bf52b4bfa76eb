/*
 * Defines the wavelength table, a block that fills four positions, each holding a copy of the
 * block with a PART value from 0 to 3 and a shared FACING. TableLayout maps between a part's
 * position and the part-0 anchor, and only part 0 creates a WavelengthTableEntity. Outline shapes
 * are built from TableDesign boxes turned to the facing and cached per facing and part. When any
 * part is removed or changed on the server, the table's block entity is closed and the other parts
 * are set to air, with a guard so those removals do not start the teardown again.
 */
package dev.talnonia.block;

import dev.talnonia.TalnoNia;
import dev.talnonia.blockentity.WavelengthTableEntity;
import dev.talnonia.table.TableDesign;
import dev.talnonia.table.TableLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_2758;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

/** The wavelength table: a four-part multiblock whose part 0 carries the block entity. */
public final class WavelengthTableBlock extends class_2237 {
    public static final class_2753 FACING = class_2741.field_12481;
    /**
     * Part 0 is the anchor; parts 1 to 3 are positioned relative to it by TableLayout.partPos.
     */
    public static final class_2758 PART = class_2758.method_11867("part", 0, 3);

    // Outline shapes cached per "facing:part"; the client render thread and the integrated server share it.
    private static final Map<String, class_265> SHAPES = new ConcurrentHashMap<>();
    // Tables currently being torn down, so removing one part does not recurse through the others.
    private static final Set<String> REMOVING = new HashSet<>();

    public WavelengthTableBlock(class_4970.class_2251 settings) {
        super(settings);
        // The default state, north and part 0, is also the state that placement starts from.
        method_9590(method_9595().method_11664().method_11657(FACING, class_2350.field_11043).method_11657(PART, 0));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING, PART);
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        class_2350 facing = ctx.method_8042().method_10153();
        // Every one of the four positions from TableLayout.partPos must pass the world's position
        // check, lie inside the world border, and hold a block that allows replacement; one
        // failure makes the method return null, and the table is not placed.
        for (int part = 0; part < 4; part++) {
            class_2338 pos = TableLayout.partPos(ctx.method_8037(), facing, part);
            if (!ctx.method_8045().method_24794(pos)
                    || !ctx.method_8045().method_8621().method_11952(pos)
                    || !ctx.method_8045().method_8320(pos).method_26166(ctx)) {
                return null;
            }
        }
        return method_9564().method_11657(FACING, facing);
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // Parts 1 to 3 have no block entity, so the table's state lives only at the anchor.
        return state.method_11654(PART) == 0 ? new WavelengthTableEntity(pos, state) : null;
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    public <T extends class_2586> class_5558<T> method_31645(
            class_1937 world, class_2680 state, class_2591<T> type) {
        // Like the board, method_31618 gives a ticker only for TABLE_ENTITY, which keeps the casts
        // valid.
        return method_31618(
                type,
                TalnoNia.TABLE_ENTITY,
                world.field_9236
                        ? (w, pos, s, e) -> WavelengthTableEntity.clientTick(
                                w, pos, s, (WavelengthTableEntity) e)
                        : (w, pos, s, e) -> WavelengthTableEntity.serverTick(
                                w, pos, s, (WavelengthTableEntity) e));
    }

    /**
     * Finds the part-0 position from any part, using that part's own FACING and PART values.
     */
    public static class_2338 anchor(class_2338 pos, class_2680 state) {
        return TableLayout.anchor(pos, state.method_11654(FACING), state.method_11654(PART));
    }

    @Override
    public class_1269 method_9534(
            class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
            class_1268 hand, class_3965 hit) {
        // The block itself only consumes the click.
        return class_1269.field_5812;
    }

    public static List<double[]> boxes(int part) {
        return TableDesign.boxes(part);
    }

    @Override
    public class_265 method_9530(
            class_2680 state, class_1922 world, class_2338 pos, class_3726 ctx) {
        class_2350 facing = state.method_11654(FACING);
        int part = state.method_11654(PART);
        // The cache key looks like "north:2". Shapes are built at the origin position, so one
        // cached shape serves every table with that facing and part.
        return SHAPES.computeIfAbsent(facing + ":" + part, unused -> {
            class_265 shape = class_259.method_1073();
            for (double[] box : boxes(part)) {
                class_243 a = TableLayout.toWorld(class_2338.field_10980, facing, new class_243(box[0], box[1], box[2]));
                class_243 b = TableLayout.toWorld(class_2338.field_10980, facing, new class_243(box[3], box[4], box[5]));
                // Turning the box to the facing can swap which corner holds the lower value, so
                // min and max rebuild a valid box before it is joined to the shape.
                shape = class_259.method_1084(shape, class_259.method_1081(
                        Math.min(a.field_1352, b.field_1352), Math.min(a.field_1351, b.field_1351), Math.min(a.field_1350, b.field_1350),
                        Math.max(a.field_1352, b.field_1352), Math.max(a.field_1351, b.field_1351), Math.max(a.field_1350, b.field_1350)));
            }
            return shape;
        });
    }

    @Override
    public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        // Teardown starts on the server when the block becomes another block or when its PART or
        // FACING changes.
        if (!world.field_9236
                && (!newState.method_27852(this)
                        || newState.method_11654(PART) != state.method_11654(PART)
                        || newState.method_11654(FACING) != state.method_11654(FACING))) {
            class_2338 anchor = anchor(pos, state);
            // Including the world's identity keeps tables at the same anchor in different worlds
            // apart.
            String key = System.identityHashCode(world) + ":" + anchor.method_10063();
            // add returns false while this table is already being torn down, so the method_9536
            // calls caused by setting the sibling parts to air skip this block and do not recurse.
            if (REMOVING.add(key)) {
                try {
                    // The entity is closed first, while the anchor still holds it.
                    if (world.method_8321(anchor) instanceof WavelengthTableEntity table) table.close();
                    for (int part = 0; part < 4; part++) {
                        class_2338 partPos = TableLayout.partPos(anchor, state.method_11654(FACING), part);
                        // This skips the position already being removed and positions that no
                        // longer hold this block.
                        if (!partPos.equals(pos) && world.method_8320(partPos).method_27852(this)) {
                            // Flag 3 notifies neighbours and sends the change to clients.
                            world.method_8652(partPos, class_2246.field_10124.method_9564(), 3);
                        }
                    }
                } finally {
                    // In finally, so that an exception cannot leave the key behind and block every
                    // later teardown of a table at this anchor.
                    REMOVING.remove(key);
                }
            }
        }
        super.method_9536(state, world, pos, newState, moved);
    }
}
