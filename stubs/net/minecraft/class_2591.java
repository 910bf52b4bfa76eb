// Stand-in for Minecraft 1.20.1: class_2591 (BlockEntityType), a factory bound to its blocks.
package net.minecraft;

import java.util.Set;
import java.util.function.BiFunction;

public final class class_2591<T extends class_2586> {
    private final BiFunction<class_2338, class_2680, T> factory;
    public final Set<class_2248> blocks;

    public class_2591(BiFunction<class_2338, class_2680, T> factory, Set<class_2248> blocks) { this.factory = factory; this.blocks = blocks; }
    public T instantiate(class_2338 pos, class_2680 state) { return blocks.contains(state.method_26204()) ? factory.apply(pos, state) : null; }
    @Override public String toString() { class_2960 id = class_7923.field_41181.id(this); return id == null ? "block_entity_type" : id.toString(); }
}
