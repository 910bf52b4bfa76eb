// Stand-in for Minecraft 1.20.1: class_4970 (AbstractBlock) and its class_2251 (Settings).
package net.minecraft;

public abstract class class_4970 {
    protected final class_2251 settings;

    protected class_4970(class_2251 settings) { this.settings = settings; }

    public class_2680 method_9598(class_2680 state, class_2470 rotation) { return state; }
    public class_2680 method_9569(class_2680 state, class_2415 mirror) { return state; }
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return class_259.method_1081(0, 0, 0, 1, 1, 1); }
    public class_2464 method_9604(class_2680 state) { return class_2464.field_11458; }
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) { return class_1269.field_5811; }

    /** The base removes the block entity when the block changes. */
    public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        if (state.method_26204() instanceof class_2237 && !state.method_27852(newState.method_26204())) world.removeBlockEntity(pos);
    }

    public static class class_2251 {
        public class_3620 mapColor;
        public float strength;
        public class_2498 sounds;
        public boolean opaque = true;
        public class_3619 piston = class_3619.NORMAL;

        public static class_2251 method_9637() { return new class_2251(); }
        public class_2251 method_31710(class_3620 color) { mapColor = color; return this; }
        /**
         * Minecraft's method sets both hardness and blast resistance from this value; here only
         * one field is kept.
         */
        public class_2251 method_9632(float value) { strength = value; return this; }
        public class_2251 method_9626(class_2498 group) { sounds = group; return this; }
        public class_2251 method_22488() { opaque = false; return this; }
        public class_2251 method_50012(class_3619 behavior) { piston = behavior; return this; }
    }
}
