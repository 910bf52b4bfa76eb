// Stand-in for Minecraft 1.20.1: class_2487 (NbtCompound), named values.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2487 {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void method_10569(String key, int value) { values.put(key, value); }
    public void method_10582(String key, String value) { values.put(key, value); }
    public boolean method_10545(String key) { return values.containsKey(key); }
    public String method_10558(String key) { return values.get(key) instanceof String s ? s : ""; }
    public int method_10550(String key) { return values.get(key) instanceof Integer i ? i : 0; }
    public void remove(String key) { values.remove(key); }
    public class_2487 copy() { class_2487 c = new class_2487(); c.values.putAll(values); return c; }
    /**
     * Prints the Java map form {key=value}; Minecraft's NbtCompound prints SNBT, {key:value}.
     */
    @Override public String toString() { return values.toString(); }
}
