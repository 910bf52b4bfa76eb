/*
 * Turns a player's reported aim point on a wavelength table into a table action, with every check
 * done on the server. The INTERACT receiver drops malformed bytes at once. On the server thread it
 * then checks the player, the table's id, round and revision, the reach, and a fresh ray cast from
 * the player's eye. Only after all of that does it convert the confirmed hit through
 * TableLayout.toLocal and TableLayout.hit and call act. privateTarget sends one player the table's
 * identity and state counters together with an optional target value.
 */
package dev.talnonia.network;

import dev.talnonia.TalnoNia;
import dev.talnonia.block.WavelengthTableBlock;
import dev.talnonia.blockentity.WavelengthTableEntity;
import dev.talnonia.table.TableAction;
import dev.talnonia.table.TableLayout;
import dev.talnonia.table.TableView;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

/** Server-authoritative bridge between a first-person ray hit and the table's typed controls. */
public final class TableNetwork {
    public static final class_2960 INTERACT = TalnoNia.id("table_interact");
    public static final class_2960 PRIVATE = TalnoNia.id("table_private");

    private TableNetwork() {}

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(INTERACT, (server, player, handler, buf, response) -> {
            try {
                class_2338 pos = buf.method_10811();
                UUID id = buf.method_10790();
                long round = buf.readLong();
                long revision = buf.readLong();
                class_243 hit = new class_243(buf.readDouble(), buf.readDouble(), buf.readDouble());
                // Leftover bytes, or a NaN or infinite coordinate, drop the packet before any game
                // state is read.
                if (buf.isReadable() || !Double.isFinite(hit.field_1352) || !Double.isFinite(hit.field_1351)
                        || !Double.isFinite(hit.field_1350)) {
                    return;
                }
                server.execute(() -> {
                    class_3218 world = player.method_51469();
                    // Failing the method_7325, method_5805 or loaded-position check returns
                    // without any feedback.
                    if (player.method_7325() || !player.method_5805() || !world.method_22340(pos)) {
                        return;
                    }
                    class_2586 blockEntity = world.method_8321(pos);
                    if (!(blockEntity instanceof WavelengthTableEntity table)) return;
                    TableView view = table.view();
                    // All three values must equal what the client sent; a single difference is
                    // enough to reject the request with a retry message.
                    if (!view.tableId().equals(id) || view.roundToken() != round
                            || view.revision() != revision) {
                        table.feedback(player, "The table changed. Try again.");
                        return;
                    }
                    // The reach is compared squared. With 4.5, a hit 5 blocks away gives 25 >
                    // 20.25 and is refused. A hit within 0.1 blocks of the eye (squared 0.01) is
                    // also refused.
                    double reach = player.method_7337() ? 6.0 : 4.5;
                    class_243 eye = player.method_33571();
                    if (eye.method_1025(hit) > reach * reach || eye.method_1025(hit) < 0.01) {
                        table.feedback(player, "Move closer to the table.");
                        return;
                    }
                    // Re-cast the ray slightly past the reported hit to confirm the player can see it.
                    class_243 end = hit.method_1019(hit.method_1020(eye).method_1029().method_1021(0.03));
                    // The probe ends 0.03 blocks past hit along the eye-to-hit direction, and
                    // actual is whatever this ray strikes first under the two class_3959 modes
                    // given, with the player passed in.
                    class_3965 actual = world.method_17742(new class_3959(eye, end,
                            class_3959.class_3960.field_17559, class_3959.class_242.field_1348, player));
                    class_2680 state = world.method_8320(actual.method_17777());
                    // Five conditions must hold. A block was hit, and it is TalnoNia.TABLE. Its
                    // anchor resolves to pos, so any of the four parts qualifies. The server's hit
                    // lies within 0.04 blocks of the reported one (0.0016 is 0.04 squared).
                    // Finally, method_8505 allows the player at pos.
                    if (actual.method_17783() != class_239.class_240.field_1332 || !state.method_27852(TalnoNia.TABLE)
                            || !WavelengthTableBlock.anchor(actual.method_17777(), state).equals(pos)
                            || actual.method_17784().method_1025(hit) > 0.0016
                            || !world.method_8505(player, pos)) {
                        table.feedback(player, "Aim at a visible table control.");
                        return;
                    }
                    // The server's own hit point, not the client's, is converted, using the FACING
                    // stored in the block that was hit.
                    class_243 local = TableLayout.toLocal(pos, state.method_11654(WavelengthTableBlock.FACING), actual.method_17784());
                    TableAction action = TableLayout.hit(local);
                    if (action == null) {
                        table.feedback(player, "Use the labeled controls on the front.");
                        return;
                    }
                    // player.method_5715() is passed straight through as act's third argument.
                    table.act(player, action, player.method_5715());
                });
            } catch (RuntimeException ignored) {
                // Malformed packets are dropped.
            }
        });
    }

    /**
     * Layout is dimension id, table position, table id, round, revision, then a presence flag. The
     * double follows only when target is non-null, so a reader must check the flag before reading
     * it.
     */
    public static void privateTarget(class_3222 player, WavelengthTableEntity table, Double target) {
        if (!ServerPlayNetworking.canSend(player, PRIVATE)) return;
        TableView view = table.view();
        class_2540 b = PacketByteBufs.create();
        b.method_10812(table.method_10997().method_27983().method_29177());
        b.method_10807(table.method_11016());
        b.method_10797(view.tableId());
        b.writeLong(view.roundToken());
        b.writeLong(view.revision());
        b.writeBoolean(target != null);
        if (target != null) b.writeDouble(target);
        ServerPlayNetworking.send(player, PRIVATE, b);
    }
}
