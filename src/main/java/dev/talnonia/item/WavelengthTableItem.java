/*
 * Places the wavelength table as four blocks from one item use. The overridden placement first
 * removes two stored tags from the held stack and then hands off to the inherited flow. That flow
 * calls the overridden setter, which builds the anchor state, checks all four cells and only then
 * writes them. The hook that runs after placement is switched off, and the tooltip gets two fixed
 * lines.
 */
package dev.talnonia.item;

import dev.talnonia.block.WavelengthTableBlock;
import dev.talnonia.table.TableLayout;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3726;

public final class WavelengthTableItem extends class_1747 {
    public WavelengthTableItem(class_2248 block, class_1792.class_1793 settings) {
        super(block, settings);
    }

    /**
     * Removing BlockEntityTag and BlockStateTag first means the inherited placement works on a
     * stack without those two entries.
     */
    @Override
    public class_1269 method_7712(class_1750 ctx) {
        ctx.method_8041().method_7983("BlockEntityTag");
        ctx.method_8041().method_7983("BlockStateTag");
        return super.method_7712(ctx);
    }

    /**
     * All four parts share one state that differs only in PART. FACING comes from the context's
     * method_8042() passed through method_10153(), so every cell agrees on orientation.
     */
    @Override
    protected boolean method_7708(class_1750 ctx, class_2680 state) {
        state = state.method_11657(WavelengthTableBlock.PART, 0)
                .method_11657(WavelengthTableBlock.FACING, ctx.method_8042().method_10153());
        class_1937 world = ctx.method_8045();
        class_2338 anchor = ctx.method_8037();
        class_2350 facing = state.method_11654(WavelengthTableBlock.FACING);
        // Every cell is checked before any is written. If, say, part 3 fails its world,
        // method_8621, replaceability or method_8628 check, false is returned with nothing
        // changed.
        for (int i = 0; i < 4; i++) {
            class_2338 p = TableLayout.partPos(anchor, facing, i);
            if (!world.method_24794(p) || !world.method_8621().method_11952(p)
                    || !world.method_8320(p).method_26166(ctx)
                    || !world.method_8628(state.method_11657(WavelengthTableBlock.PART, i), p, class_3726.method_16194())) {
                return false;
            }
        }
        // Each write uses flag 3. If a write fails, the anchor is set to class_2246.field_10124's
        // default state before false is returned.
        for (int i = 0; i < 4; i++) {
            if (!world.method_8652(TableLayout.partPos(anchor, facing, i),
                    state.method_11657(WavelengthTableBlock.PART, i), 3)) {
                world.method_8652(anchor, class_2246.field_10124.method_9564(), 3);
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false without using any of its five arguments.
     */
    @Override
    protected boolean method_7710(class_2338 pos, class_1937 world, class_1657 player, class_1799 stack, class_2680 state) {
        return false;
    }

    @Override
    public void method_7851(class_1799 stack, class_1937 world, List<class_2561> tooltip, class_1836 context) {
        tooltip.add(class_2561.method_43471("item.talnonia.wavelength_table.controls").method_27692(class_124.field_1065));
        tooltip.add(class_2561.method_43471("item.talnonia.wavelength_table.space").method_27692(class_124.field_1080));
    }
}
