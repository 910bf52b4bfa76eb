// Stand-in for Minecraft 1.20.1: class_2398 (ParticleTypes), the particle the mod shows, named by its field.
package net.minecraft;

public final class class_2398 {
    private class_2398() {}
    public static final String field_11211 = "field_11211";
}
