/*
 * Receives shared signal board requests from clients and pushes board state back to them. The
 * ACTION receiver decodes and shape-checks a request on the receiving side, then queues everything
 * that reads the world on the server. Once queued, the request can end in one of three ways:
 * close() when the board is missing, replaced or out of reach, a send() carrying feedback when the
 * round token is stale, or a call to the board's act. send() and close() each write one packet,
 * and do nothing when the player cannot receive that channel.
 */
package dev.talnonia.network;

import dev.talnonia.TalnoNia;
import dev.talnonia.blockentity.SignalBoardEntity;
import dev.talnonia.game.Action;
import dev.talnonia.game.BoardView;
import dev.talnonia.game.SessionCodec;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/** Server authority for shared Signal Sense boards. Clients submit intent only. */
public final class BoardNetwork {
    public static final class_2960 ACTION = TalnoNia.id("action");
    public static final class_2960 SNAPSHOT = TalnoNia.id("snapshot");
    public static final class_2960 CLOSED = TalnoNia.id("closed");

    private BoardNetwork() {}

    public static void register() {
        // The try covers only decoding and queuing. The task passed to server.execute runs later,
        // outside it.
        ServerPlayNetworking.registerGlobalReceiver(ACTION, (server, player, handler, buf, response) -> {
            try {
                class_2338 pos = buf.method_10811();
                UUID boardId = buf.method_10790();
                long token = buf.readLong();
                int ordinal = buf.method_10816();
                double value = buf.readDouble();
                String text = buf.method_10800(160);
                // Reject malformed input before touching game state; range/watch checks run server-side.
                if (ordinal < 0 || ordinal >= Action.values().length || buf.isReadable()) return;
                Action action = Action.values()[ordinal];
                server.execute(() -> {
                    // An unloaded position is dropped silently, with no close reply.
                    if (!player.method_51469().method_22340(pos)) return;
                    class_2586 blockEntity = player.method_51469().method_8321(pos);
                    if (!(blockEntity instanceof SignalBoardEntity board)
                            || !board.view().boardId().equals(boardId)) {
                        close(player, pos);
                        return;
                    }
                    // CLOSE is handled before the range, method_7325 and token checks, so a
                    // watcher can leave from any distance.
                    if (action == Action.CLOSE) {
                        board.unwatch(player);
                    } else if (!inRange(player, pos) || player.method_7325()) {
                        close(player, pos);
                    } else if (board.view().roundToken() != token) {
                        board.send(player, false, "The round changed. Try again.");
                    } else {
                        board.act(player, action, value, text);
                    }
                });
            } catch (RuntimeException ignored) {
                // Malformed packets are dropped.
            }
        });
    }

    public static boolean inRange(class_3222 player, class_2338 pos) {
        // The comparison is inclusive, so a result of exactly 64.0 still counts as in range.
        return player.method_5707(class_243.method_24953(pos)) <= 64.0;
    }

    public static void send(class_3222 player, class_2338 pos, BoardView view, boolean open, String feedback) {
        if (!ServerPlayNetworking.canSend(player, SNAPSHOT)) return;
        class_2540 buf = PacketByteBufs.create();
        // Fields are written as position, open flag, view JSON (limit 16,384) and feedback (limit
        // 256), and the reader must take them in that order. Null feedback goes out as an empty
        // string.
        buf.method_10807(pos);
        buf.writeBoolean(open);
        buf.method_10788(SessionCodec.JSON.toJson(view), 16_384);
        buf.method_10788(feedback == null ? "" : feedback, 256);
        ServerPlayNetworking.send(player, SNAPSHOT, buf);
    }

    public static void close(class_3222 player, class_2338 pos) {
        if (!ServerPlayNetworking.canSend(player, CLOSED)) return;
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(pos);
        ServerPlayNetworking.send(player, CLOSED, buf);
    }
}
