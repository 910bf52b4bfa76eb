// Stand-in for Minecraft 1.20.1: class_3965 (BlockHitResult), a point on a block's face.
package net.minecraft;

public final class class_3965 extends class_239 {
    private final class_2350 side;
    private final class_2338 blockPos;
    private final boolean missed;

    /**
     * The last argument marks a miss here; in Minecraft it means insideBlock.
     */
    public class_3965(class_243 pos, class_2350 side, class_2338 blockPos, boolean missed) { super(pos); this.side = side; this.blockPos = blockPos; this.missed = missed; }
    public class_2338 method_17777() { return blockPos; }
    public class_2350 side() { return side; }
    @Override public class_239.class_240 method_17783() { return missed ? class_239.class_240.field_1333 : class_239.class_240.field_1332; }
}
