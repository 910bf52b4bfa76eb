// Stand-in for Minecraft 1.20.1: class_2561 (Text), a literal or a translatable key resolved through the lang files.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_2561 {
    /** The lang entries the host loads from assets/NAMESPACE/lang/en_us.json. */
    public static final Map<String, String> LANG = new HashMap<>();
    private final String text;
    private final boolean key;

    private class_2561(String text, boolean key) { this.text = text; this.key = key; }
    public static class_2561 method_43470(String text) { return new class_2561(text, false); }
    public static class_2561 method_43471(String key) { return new class_2561(key, true); }
    public class_2561 method_27692(class_124 format) { return this; }
    public String getString() { return key ? LANG.getOrDefault(text, text) : text; }
    @Override public String toString() { return getString(); }
}
