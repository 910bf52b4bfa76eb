// Stand-in for Minecraft 1.20.1: class_1937 (World), block states and block entities by position, on either side.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class class_1937 implements class_1922 {
    public static final class_5321<class_1937> OVERWORLD = new class_5321<>(new class_2960("minecraft", "dimension"), new class_2960("minecraft", "overworld"));
    public final boolean field_9236;
    public final Map<class_2338, class_2680> states = new LinkedHashMap<>();
    protected final Map<class_2338, class_2586> blockEntities = new LinkedHashMap<>();
    private final class_2784 border = new class_2784();
    protected long time;

    protected class_1937(boolean client) { field_9236 = client; }

    protected abstract List<? extends class_1657> players();
    /** Flag 2: the change goes to the clients. */
    protected void sendToClients(class_2338 pos) {}

    @Override public class_2680 method_8320(class_2338 pos) { return states.getOrDefault(pos, class_2246.field_10124.method_9564()); }
    @Override public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos); }

    /**
     * Sets the state; false when nothing changed. On the server the old state's method_9536 runs; a new block
     * that has one gets its block entity, otherwise the entity's cached state follows.
     */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        if (!method_24794(pos)) return false;
        class_2680 old = method_8320(pos);
        if (old == state) return false;
        if (state.method_26215()) states.remove(pos); else states.put(pos, state);
        if (!field_9236) old.method_26204().method_9536(old, this, pos, state, false);
        else if (!old.method_27852(state.method_26204()) && old.method_26204() instanceof class_2237) removeBlockEntity(pos);
        if (state.method_26204() instanceof class_2237 provider && method_8320(pos) == state) {
            class_2586 entity = blockEntities.get(pos);
            if (entity == null) { entity = provider.method_10123(pos, state); if (entity != null) addBlockEntity(entity); }
            else entity.setCachedState(state);
        }
        // Only flag 2 is acted on; Minecraft's setBlockState also runs onBlockAdded on the server,
        // updates neighbours and light, and none of that happens here.
        if ((flags & 2) != 0) sendToClients(pos);
        return true;
    }

    public void addBlockEntity(class_2586 entity) { entity.setWorld(this); blockEntities.put(entity.method_11016(), entity); }
    public void removeBlockEntity(class_2338 pos) { class_2586 entity = blockEntities.remove(pos); if (entity != null) entity.method_11012(); }
    public void clear() { new ArrayList<>(blockEntities.keySet()).forEach(this::removeBlockEntity); states.clear(); }
    public List<class_2586> blockEntities() { return new ArrayList<>(blockEntities.values()); }

    /**
     * drop is ignored here; Minecraft's breakBlock drops the block's items when it is true, plays
     * the break effects and leaves any fluid in the block's place.
     */
    public boolean method_22352(class_2338 pos, boolean drop) { return !method_8320(pos).method_26215() && method_8652(pos, class_2246.field_10124.method_9564(), 3); }
    public long method_8510() { return time; }
    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {}
    public boolean method_22340(class_2338 pos) { return true; }
    public boolean method_24794(class_2338 pos) { return pos.y() >= -64 && pos.y() < 320; }
    public class_2784 method_8621() { return border; }
    public boolean method_8505(class_1657 player, class_2338 pos) { return true; }
    public class_5321<class_1937> method_27983() { return OVERWORLD; }

    /** Nothing in the way: no player who is not a spectator stands in the state's shape at pos. */
    public boolean method_8628(class_2680 state, class_2338 pos, class_3726 context) {
        // Uses the outline shape and tests only players as 0.6 by 1.8 boxes; Minecraft's canPlace
        // tests the collision shape against every entity that blocks placement.
        for (double[] b : state.method_26204().method_9530(state, this, pos, context).boxes)
            for (class_1657 p : players()) {
                class_243 f = p.position();
                if (!p.method_7325() && f.field_1352 + .3 > pos.x() + b[0] && f.field_1352 - .3 < pos.x() + b[3] && f.field_1351 + 1.8 > pos.y() + b[1]
                        && f.field_1351 < pos.y() + b[4] && f.field_1350 + .3 > pos.z() + b[2] && f.field_1350 - .3 < pos.z() + b[5]) return false;
            }
        return true;
    }

    /** The nearest face of an outline box that the segment crosses, or a miss at its end. */
    public class_3965 method_17742(class_3959 ctx) {
        class_243 a = ctx.start, d = ctx.end.method_1020(ctx.start);
        double best = Double.MAX_VALUE; class_2338 hitPos = null; class_2350 side = null;
        for (Map.Entry<class_2338, class_2680> e : states.entrySet()) {
            class_2338 p = e.getKey();
            // Always takes the outline shape; Minecraft's raycast uses the shape the context names
            // and can also hit fluids.
            for (double[] b : e.getValue().method_26204().method_9530(e.getValue(), this, p, class_3726.method_16194()).boxes) {
                double near = 0, far = 1; class_2350 face = null;
                double[] lo = {p.x() + b[0], p.y() + b[1], p.z() + b[2]}, hi = {p.x() + b[3], p.y() + b[4], p.z() + b[5]};
                double[] o = {a.field_1352, a.field_1351, a.field_1350}, v = {d.field_1352, d.field_1351, d.field_1350};
                for (int axis = 0; axis < 3 && near <= far; axis++) {
                    if (Math.abs(v[axis]) < 1e-12) { if (o[axis] < lo[axis] || o[axis] > hi[axis]) near = 2; continue; }
                    double t1 = (lo[axis] - o[axis]) / v[axis], t2 = (hi[axis] - o[axis]) / v[axis];
                    double enter = Math.min(t1, t2);
                    if (enter > near) { near = enter; face = faceOf(axis, v[axis] > 0); }
                    far = Math.min(far, Math.max(t1, t2));
                }
                if (near <= far && near < best) { best = near; hitPos = p; side = face == null ? class_2350.field_11036 : face; }
            }
        }
        if (hitPos == null) return new class_3965(ctx.end, class_2350.field_11036, new class_2338((int) Math.floor(ctx.end.field_1352), (int) Math.floor(ctx.end.field_1351), (int) Math.floor(ctx.end.field_1350)), true);
        return new class_3965(a.method_1019(d.method_1021(best)), side, hitPos, false);
    }

    private static class_2350 faceOf(int axis, boolean positive) {
        return switch (axis) { case 0 -> positive ? class_2350.field_11039 : class_2350.field_11034; case 1 -> positive ? class_2350.field_11033 : class_2350.field_11036; default -> positive ? class_2350.field_11043 : class_2350.field_11035; };
    }

    /** One game tick: the time, then each block entity's ticker from its block's method_31645. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        time++;
        for (class_2586 entity : blockEntities()) {
            if (entity.removed() || blockEntities.get(entity.method_11016()) != entity) continue;
            class_2680 state = method_8320(entity.method_11016());
            if (!(state.method_26204() instanceof class_2237 provider)) continue;
            class_5558 ticker = provider.method_31645(this, state, (class_2591) entity.type());
            if (ticker != null) ticker.tick(this, entity.method_11016(), state, entity);
        }
    }
}
