// Stand-in for Minecraft 1.20.1: class_3417 (SoundEvents), the sounds the mod plays, named by their field.
package net.minecraft;

public final class class_3417 {
    private class_3417() {}
    public static final class_3414 field_14699 = new class_3414("field_14699"), field_15131 = new class_3414("field_15131"),
            field_15228 = new class_3414("field_15228"), field_15195 = new class_3414("field_15195"), field_14627 = new class_3414("field_14627"),
            field_15105 = new class_3414("field_15105"), field_15082 = new class_3414("field_15082"), field_14709 = new class_3414("field_14709");
}
