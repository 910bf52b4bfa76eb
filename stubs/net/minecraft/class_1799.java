// Stand-in for Minecraft 1.20.1: class_1799 (ItemStack), an item with its NBT.
package net.minecraft;

public final class class_1799 {
    public final class_1792 item;
    public final class_2487 nbt = new class_2487();

    public class_1799(class_1792 item) { this.item = item; }
    public void method_7983(String key) { nbt.remove(key); }
}
