/*
 * Item for the signal board block whose only added behavior is appending two fixed lines to the
 * stack's tooltip.
 */
package dev.talnonia.item;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2561;

public final class SignalBoardItem extends class_1747 {
    public SignalBoardItem(class_2248 block, class_1792.class_1793 settings) {
        super(block, settings);
    }

    /**
     * Stack, world and context are ignored: the flavor line in class_124.field_1080 styling is
     * added first, then the controls line in field_1065 styling.
     */
    @Override
    public void method_7851(class_1799 stack, class_1937 world, List<class_2561> tooltip, class_1836 context) {
        tooltip.add(class_2561.method_43471("item.talnonia.board.flavor").method_27692(class_124.field_1080));
        tooltip.add(class_2561.method_43471("item.talnonia.board.controls").method_27692(class_124.field_1065));
    }
}
