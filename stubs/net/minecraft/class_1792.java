// Stand-in for Minecraft 1.20.1: class_1792 (Item) and its class_1793 (Settings).
package net.minecraft;

import java.util.List;

public class class_1792 {
    public final int maxCount;

    public class_1792(class_1793 settings) { maxCount = settings.maxCount; }
    public void method_7851(class_1799 stack, class_1937 world, List<class_2561> tooltip, class_1836 context) {}
    public class_1269 method_7712(class_1750 context) { return class_1269.field_5811; }
    /**
     * Gives the full id, or "item" when unregistered; Minecraft's Item gives only the id's path.
     */
    @Override public String toString() { class_2960 id = class_7923.field_41178.id(this); return id == null ? "item" : id.toString(); }

    public static class class_1793 {
        int maxCount = 64;
        public class_1793 method_7889(int count) { maxCount = count; return this; }
    }
}
