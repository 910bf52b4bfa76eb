// Stand-in for Minecraft 1.20.1: class_638 (ClientWorld), a client's copy of the world, kept in step by the server.
package net.minecraft;

import java.util.List;

public final class class_638 extends class_1937 {
    public class_638() { super(true); }
    @Override protected List<class_1657> players() { return List.of(); }
}
