// Stand-in for Minecraft 1.20.1: class_3324 (PlayerManager), the players online.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class class_3324 {
    public final List<class_3222> players = new ArrayList<>();

    public class_3222 method_14602(UUID id) { return players.stream().filter(p -> p.method_5667().equals(id)).findFirst().orElse(null); }
    /**
     * Matches case exactly, while Minecraft's lookup by name ignores case.
     */
    public class_3222 byName(String name) { return players.stream().filter(p -> p.name().equals(name)).findFirst().orElse(null); }
}
