// Stand-in for Minecraft 1.20.1: class_1657 (PlayerEntity). A player's server and client objects share one Body.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;

public abstract class class_1657 {
    /** What a person is, whichever side looks at them. */
    public static final class Body {
        public final GameProfile profile;
        public double x, y, z;
        public boolean sneaking, operator;
        public String mode = "survival";
        public Body(GameProfile profile) { this.profile = profile; }
    }

    public final Body body;
    protected class_1937 world;

    protected class_1657(Body body, class_1937 world) { this.body = body; this.world = world; }

    public java.util.UUID method_5667() { return body.profile.id(); }
    public GameProfile method_7334() { return body.profile; }
    public String name() { return body.profile.name(); }
    public boolean method_5715() { return body.sneaking; }
    public boolean method_7325() { return body.mode.equals("spectator"); }
    public boolean method_7337() { return body.mode.equals("creative"); }
    /**
     * Always alive here; the game checks health.
     */
    public boolean method_5805() { return true; }
    /**
     * Operators get level 2 only; the game uses the server's operator level.
     */
    public boolean method_5687(int level) { return (body.operator ? 2 : 0) >= level; }
    public class_1937 method_37908() { return world; }
    public class_243 position() { return new class_243(body.x, body.y, body.z); }
    /**
     * Fixed 1.62 eye height, even when sneaking, unlike the game.
     */
    public class_243 method_33571() { return new class_243(body.x, body.y + 1.62, body.z); }
    public double method_5707(class_243 v) { return position().method_1025(v); }
    public double method_5649(double x, double y, double z) { return method_5707(new class_243(x, y, z)); }
    public void method_7353(class_2561 text, boolean actionBar) { MinecraftServer.OUT.println(name() + (actionBar ? " [action bar] " : " [chat] ") + text.getString()); }
    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) { MinecraftServer.OUT.printf("%s hears sound %s (volume %.2f, pitch %.2f)%n", name(), sound, volume, pitch); }
}
