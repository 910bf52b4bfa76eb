// Stand-in for Minecraft 1.20.1: class_5614 (BlockEntityRendererFactory) and its class_5615 (Context).
package net.minecraft;

@FunctionalInterface
public interface class_5614<T extends class_2586> {
    class_827<T> create(class_5615 context);

    final class class_5615 {
        private final class_327 font;
        public class_5615(class_327 font) { this.font = font; }
        public class_327 method_32143() { return font; }
    }
}
