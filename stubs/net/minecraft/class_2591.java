// Stand-in for Minecraft 1.20.1: class_2591 (BlockEntityType).
package net.minecraft;

/** The blocks create their entities themselves (method_10123), so the type only names them. */
public final class class_2591<T extends class_2586> {
    @Override public String toString() { class_2960 id = class_7923.field_41181.id(this); return id == null ? "block_entity_type" : id.toString(); }
}
