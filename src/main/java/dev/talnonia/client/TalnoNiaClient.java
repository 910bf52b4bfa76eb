/*
 * Registers the board and table renderers, the table networking, and two receivers for board
 * packets. A SNAPSHOT carries a position, an open flag, a JSON BoardView and a message; an open
 * snapshot shows a fresh SignalBoardScreen, otherwise it updates the screen already open for that
 * board. A CLOSED packet shuts the screen for its position.
 */
package dev.talnonia.client;

import dev.talnonia.TalnoNia;
import dev.talnonia.game.BoardView;
import dev.talnonia.game.SessionCodec;
import dev.talnonia.network.BoardNetwork;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_5616;

@Environment(EnvType.CLIENT)
public final class TalnoNiaClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        class_5616.method_32144(TalnoNia.BOARD_ENTITY, SignalBoardRenderer::new);
        class_5616.method_32144(TalnoNia.TABLE_ENTITY, WavelengthTableRenderer::new);
        TableClient.register();

        ClientPlayNetworking.registerGlobalReceiver(BoardNetwork.SNAPSHOT,
                (client, handler, buf, response) -> {
                    class_2338 pos = buf.method_10811();
                    boolean open = buf.readBoolean();
                    // Reads in the order the sender writes: position, flag, JSON view (16384
                    // limit), message (256 limit).
                    BoardView view = SessionCodec.JSON.fromJson(buf.method_10800(16384), BoardView.class);
                    String message = buf.method_10800(256);
                    // Screen work is deferred through client.execute, and skipped if no world is
                    // loaded by then.
                    client.execute(() -> {
                        if (client.field_1687 == null) return;
                        if (open) {
                            client.method_1507(new SignalBoardScreen(pos, view));
                        } else if (client.field_1755 instanceof SignalBoardScreen current
                                && current.pos().equals(pos)
                                && current.view().boardId().equals(view.boardId())) {
                            current.update(view, message);
                        }
                    });
                });

        ClientPlayNetworking.registerGlobalReceiver(BoardNetwork.CLOSED,
                (client, handler, buf, response) -> {
                    class_2338 pos = buf.method_10811();
                    client.execute(() -> {
                        // Matches on position alone, then passes null to method_1507.
                        if (client.field_1755 instanceof SignalBoardScreen current
                                && current.pos().equals(pos)) client.method_1507(null);
                    });
                });
    }
}
