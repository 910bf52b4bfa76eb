// Stand-in for Minecraft 1.20.1: class_1747 (BlockItem), an item that places its block.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) { super(settings); this.block = block; }

    /** The block's placement state, if nothing is in the way; then the block is set and the item data copied. */
    @Override public class_1269 method_7712(class_1750 ctx) {
        class_2680 state = block.method_9605(ctx);
        if (state == null || !ctx.method_8045().method_8628(state, ctx.method_8037(), class_3726.method_16194())) return class_1269.FAIL;
        if (!method_7708(ctx, state)) return class_1269.FAIL;
        method_7710(ctx.method_8037(), ctx.method_8045(), ctx.player(), ctx.method_8041(), ctx.method_8045().method_8320(ctx.method_8037()));
        return class_1269.field_5812;
    }

    protected boolean method_7708(class_1750 ctx, class_2680 state) { return ctx.method_8045().method_8652(ctx.method_8037(), state, 11); }
    protected boolean method_7710(class_2338 pos, class_1937 world, class_1657 player, class_1799 stack, class_2680 state) { return false; }
}
