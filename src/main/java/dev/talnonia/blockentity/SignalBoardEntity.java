/*
 * Holds one game session per board block on the server and a synced public view on the client. act
 * checks a player's request, throttles it per player and passes it to GameSession.act. On success
 * it plays a sound and calls changed, which marks the entity dirty, pushes a block update and
 * resends each viewer's view or closes it. serverTick advances the session, adds reveal sounds and
 * particles, and after a grace period prunes absent members, throttle entries and viewers every 40
 * ticks. Saved NBT carries the full session, while the update tag carries only public JSON that
 * method_11014 reads into clientView.
 */
package dev.talnonia.blockentity;

import dev.talnonia.TalnoNia;
import dev.talnonia.game.Action;
import dev.talnonia.game.BoardView;
import dev.talnonia.game.GameSession;
import dev.talnonia.game.Member;
import dev.talnonia.game.Phase;
import dev.talnonia.game.Rules;
import dev.talnonia.game.SessionCodec;
import dev.talnonia.game.SpectrumRegistry;
import dev.talnonia.network.BoardNetwork;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;

public final class SignalBoardEntity extends class_2586 {
    /**
     * Server-side state; replaced wholesale when a saved ServerSession is loaded.
     */
    private GameSession session = new GameSession();
    /**
     * Client copy, replaced from PublicView tags; it starts from an empty session so view() has a
     * value before the first sync.
     */
    private BoardView clientView = session.publicView();
    /**
     * Players with the screen open; changed() resends to them and drops those who are offline or
     * out of range.
     */
    private final Set<UUID> viewers = new HashSet<>();
    /**
     * Game time of each player's last accepted action, used by act for throttling.
     */
    private final Map<UUID, Long> lastAction = new HashMap<>();
    private final Random random = new Random();
    /**
     * Game time of the last adjust click sound; starting at -100 lets the first adjust click sound
     * at once.
     */
    private long lastClick = -100;
    /**
     * Counts server ticks since this instance was created or loaded, so absence pruning waits
     * until it passes 600.
     */
    private int loadedTicks;
    /**
     * Each previous value keeps the animated value from the prior client tick, giving two samples
     * per tick; the needle starts at 0.5.
     */
    public float previousNeedle = 0.5F, animatedNeedle = 0.5F, previousReveal, animatedReveal;

    public SignalBoardEntity(class_2338 pos, class_2680 state) { super(TalnoNia.BOARD_ENTITY, pos, state); }

    /**
     * On the client this returns the last synced view; otherwise it builds a
     * fresh public view from the live session.
     */
    public BoardView view() { return method_10997() != null && method_10997().field_9236 ? clientView : session.publicView(); }

    /**
     * Out-of-range players are ignored; otherwise the player becomes a viewer and is sent their
     * view with the open flag and empty feedback.
     */
    public void open(class_3222 player) {
        if (!BoardNetwork.inRange(player, method_11016())) return;
        viewers.add(player.method_5667());
        send(player, true, "");
    }

    public void unwatch(class_3222 player) { viewers.remove(player.method_5667()); }

    /**
     * Sends the per-player view from session.view rather than the public view.
     */
    public void send(class_3222 player, boolean open, String feedback) {
        BoardNetwork.send(player, method_11016(), session.view(player.method_5667()), open, feedback);
    }

    /**
     * Rejects actions when there is no world, on the client, from spectators and from
     * players out of range.
     */
    public void act(class_3222 player, Action action, double value, String text) {
        if (method_10997() == null || method_10997().field_9236 || player.method_7325() || !BoardNetwork.inRange(player, method_11016())) return;
        long now = method_10997().method_8510();
        // A player with no entry defaults to -100, so their first action is never taken as a
        // repeat within the same tick.
        long last = lastAction.getOrDefault(player.method_5667(), -100L);
        // ADJUST is limited to one per Rules.NEEDLE_INTERVAL_TICKS, every other non-LOCK action to
        // one per tick, and LOCK is exempt from both checks.
        if (action == Action.ADJUST && now - last < Rules.NEEDLE_INTERVAL_TICKS) return;
        if (action != Action.LOCK && now == last) return;
        // The time is stored before the session runs, so a rejected action still counts toward the
        // throttle.
        lastAction.put(player.method_5667(), now);

        String error = session.act(player.method_5667(), player.method_7334().getName(), action, value, text,
            player.method_5687(2), random, SpectrumRegistry.INSTANCE.all());
        if (error != null) {
            send(player, false, error);
            // Players not in viewers also get the error through method_7353, in addition to the
            // feedback packet.
            if (!viewers.contains(player.method_5667())) player.method_7353(class_2561.method_43470(error), true);
            return;
        }
        if (action == Action.ADJUST) {
            // Adjust clicks sound at most once per 5 ticks: adjusts at ticks 100 and 103 give one
            // click, and one at 105 gives a second.
            if (now - lastClick >= 5) {
                sound(class_3417.field_14699, 0.16F, 1.35F);
                lastClick = now;
            }
        } else sound(action == Action.LOCK ? class_3417.field_15131 : class_3417.field_14699, 0.35F, 0.9F);
        changed();
    }

    /**
     * Marks the entity dirty and, on a server world, sends the block update and then refreshes or
     * drops each viewer.
     */
    private void changed() {
        method_5431();
        if (!(method_10997() instanceof class_3218 server)) return;
        server.method_14178().method_14128(method_11016());
        // Offline viewers are dropped, viewers in this world and in range get a fresh view, and
        // the rest have their screen closed and are dropped.
        viewers.removeIf(id -> {
            class_3222 player = server.method_8503().method_3760().method_14602(id);
            if (player == null) return true;
            if (player.method_37908() == method_10997() && BoardNetwork.inRange(player, method_11016())) {
                send(player, false, "");
                return false;
            }
            BoardNetwork.close(player, method_11016());
            return true;
        });
    }

    private void sound(class_3414 event, float volume, float pitch) {
        method_10997().method_8396(null, method_11016(), event, class_3419.field_15245, volume, pitch);
    }

    public static void serverTick(class_1937 world, class_2338 pos, class_2680 state, SignalBoardEntity board) {
        board.loadedTicks++;
        Phase before = board.session.phase();
        // A true result from session.tick leads to sounds and changed(); the phase captured before
        // the tick shows when REVEAL was just left.
        if (board.session.tick()) {
            BoardView view = board.session.publicView();
            if (view.phase() == Phase.REVEAL) board.sound(class_3417.field_15228, 0.4F, 1.2F);
            if (before == Phase.REVEAL) {
                board.sound(view.phase() == Phase.GAME_OVER ? class_3417.field_15195 : class_3417.field_14627, 0.5F, 1.2F);
                // Particles appear on leaving REVEAL when points equal 4 or the game ended: 16 for
                // game over, 6 otherwise.
                if (view.points() == 4 || view.phase() == Phase.GAME_OVER) {
                    ((class_3218)world).method_14199(class_2398.field_11211, pos.method_10263()+0.5, pos.method_10264()+0.8,
                        pos.method_10260()+0.5, view.phase() == Phase.GAME_OVER ? 16 : 6, 0.3, 0.15, 0.3, 0.01);
                }
            }
            board.changed();
        }
        // After a grace period, periodically drop members who left or wandered off
        if (board.loadedTicks > 600 && board.loadedTicks % 40 == 0) {
            Set<UUID> absent = new HashSet<>();
            for (Member member : board.session.publicView().members()) {
                class_3222 player = ((class_3218)world).method_8503().method_3760().method_14602(member.id());
                // Members who are offline, in another world or more than 1024 by method_5707 from
                // the block are collected and removed in one session.remove call.
                if (player == null || player.method_37908() != world || player.method_5707(class_243.method_24953(pos)) > 1024) absent.add(member.id());
            }
            if (!absent.isEmpty()) { board.session.remove(absent, board.random, SpectrumRegistry.INSTANCE.all()); board.changed(); }
            // Throttle times are kept only for current viewers or session members, so the map does
            // not keep every player who ever acted.
            board.lastAction.keySet().removeIf(id -> !board.viewers.contains(id) && board.session.publicView().member(id) == null);
            // Same viewer pruning as changed(), but with no views resent.
            board.viewers.removeIf(id -> {
                class_3222 player = ((class_3218)world).method_8503().method_3760().method_14602(id);
                if (player == null) return true;
                if (player.method_37908() == world && BoardNetwork.inRange(player, pos)) return false;
                BoardNetwork.close(player, pos); return true;
            });
        }
    }

    /**
     * The needle eases 42% of the remaining distance each tick: from 0.5 toward 1.0 it goes to
     * 0.71, then about 0.83. Reveal moves by a flat 0.065 per tick toward 1 or 0 and is clamped,
     * so a full sweep takes 16 ticks.
     */
    public static void clientTick(class_1937 world, class_2338 pos, class_2680 state, SignalBoardEntity board) {
        board.previousNeedle = board.animatedNeedle;
        board.animatedNeedle += ((float)board.clientView.needle() - board.animatedNeedle) * 0.42F;
        board.previousReveal = board.animatedReveal;
        float goal = board.clientView.phase().targetIsPublic() ? 1F : 0F;
        board.animatedReveal = class_3532.method_15363(board.animatedReveal + Math.signum(goal - board.animatedReveal) * 0.065F, 0, 1);
    }

    /**
     * Off a server world this does nothing; otherwise it closes the screen for each online viewer
     * and forgets all viewers and throttle times.
     */
    public void closeViewers() {
        if (!(method_10997() instanceof class_3218 server)) return;
        for (UUID id : viewers) {
            class_3222 player = server.method_8503().method_3760().method_14602(id);
            if (player != null) BoardNetwork.close(player, method_11016());
        }
        viewers.clear();
        lastAction.clear();
    }

    /**
     * Writes Schema 1 and the full session from SessionCodec.save under ServerSession.
     */
    @Override protected void method_11007(class_2487 nbt) {
        super.method_11007(nbt); nbt.method_10569("Schema", 1); nbt.method_10582("ServerSession", SessionCodec.save(session));
    }

    /**
     * A PublicView tag only replaces clientView; otherwise a saved ServerSession is loaded, and if
     * decoding throws, a new empty session is used and a warning is logged.
     */
    @Override public void method_11014(class_2487 nbt) {
        super.method_11014(nbt);
        if (nbt.method_10545("PublicView")) clientView = SessionCodec.JSON.fromJson(nbt.method_10558("PublicView"), BoardView.class);
        else if (nbt.method_10545("ServerSession")) {
            try { session = SessionCodec.load(nbt.method_10558("ServerSession")); }
            catch (RuntimeException error) { TalnoNia.LOGGER.warn("Recovering invalid board at {} to an empty lobby", method_11016(), error); session = new GameSession(); }
        }
    }

    /**
     * The sync tag holds only the public JSON under PublicView, with no ServerSession key.
     */
    @Override public class_2487 method_16887() {
        class_2487 publicTag = new class_2487();
        publicTag.method_10582("PublicView", SessionCodec.publicJson(session));
        return publicTag;
    }

    public class_2622 toUpdatePacket() { return class_2622.method_38585(this); }
    @Override public boolean method_11011() { return true; }
    @Override public class_2596 method_38235() { return toUpdatePacket(); }
}
