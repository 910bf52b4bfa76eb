// Stand-in for Minecraft 1.20.1: class_2498 (BlockSoundGroup), a block's sounds.
package net.minecraft;

public final class class_2498 {
    public static final class_2498 field_11547 = new class_2498();
    private class_2498() {}
}
