// Stand-in for Minecraft 1.20.1: class_4587 (MatrixStack), position and normal matrices (JOML).
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class class_4587 {
    private final Deque<Entry> stack = new ArrayDeque<>();

    public class_4587() { stack.push(new Entry(new Matrix4f(), new Matrix3f())); }

    public void method_22903() { Entry top = stack.peek(); stack.push(new Entry(new Matrix4f(top.position), new Matrix3f(top.normal))); }
    public void method_22909() { stack.pop(); }
    public void method_22904(double x, double y, double z) { method_46416((float) x, (float) y, (float) z); }
    public void method_46416(float x, float y, float z) { stack.peek().position.translate(x, y, z); }
    /**
     * For unequal factors Minecraft also multiplies the normal matrix by the cube root of x·y·z;
     * this stub does not.
     */
    public void method_22905(float x, float y, float z) { Entry top = stack.peek(); top.position.scale(x, y, z); if (x == y && y == z) { if (x < 0) top.normal.scale(-1); } else top.normal.scale(1 / x, 1 / y, 1 / z); }
    public void method_22907(Quaternionf rotation) { Entry top = stack.peek(); top.position.rotate(rotation); top.normal.rotate(rotation); }
    public Entry method_23760() { return stack.peek(); }

    public static final class Entry {
        final Matrix4f position;
        final Matrix3f normal;
        Entry(Matrix4f position, Matrix3f normal) { this.position = position; this.normal = normal; }
        public Matrix4f method_23761() { return position; }
        public Matrix3f method_23762() { return normal; }
    }
}
