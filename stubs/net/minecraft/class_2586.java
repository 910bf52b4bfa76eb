// Stand-in for Minecraft 1.20.1: class_2586 (BlockEntity), data kept at one block position.
package net.minecraft;

public abstract class class_2586 {
    private final class_2591<?> type;
    private final class_2338 pos;
    private class_2680 cachedState;
    private class_1937 world;
    private boolean removed;

    protected class_2586(class_2591<?> type, class_2338 pos, class_2680 state) { this.type = type; this.pos = pos; this.cachedState = state; }

    public class_2591<?> type() { return type; }
    public class_1937 method_10997() { return world; }
    public void setWorld(class_1937 world) { this.world = world; }
    public class_2338 method_11016() { return pos; }
    public class_2680 method_11010() { return cachedState; }
    public void setCachedState(class_2680 state) { cachedState = state; }
    /**
     * Does nothing here; Minecraft's markDirty flags the chunk for saving and updates comparators.
     */
    public void method_5431() {}
    protected void method_11007(class_2487 nbt) {}
    public void method_11014(class_2487 nbt) {}
    /** What a save keeps: method_11007 into a new compound. */
    public final class_2487 createNbt() { class_2487 nbt = new class_2487(); method_11007(nbt); return nbt; }
    public class_2487 method_16887() { return new class_2487(); }
    public class_2596 method_38235() { return null; }
    public boolean method_11011() { return false; }
    public void method_11012() { removed = true; }
    public boolean removed() { return removed; }
}
