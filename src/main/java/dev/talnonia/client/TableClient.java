/*
 * Caches per-table secret targets that arrive on TableNetwork.PRIVATE and sends table clicks to
 * the server on TableNetwork.INTERACT. Entries are keyed by dimension and block position. The
 * receiver rejects older round/revision pairs and out-of-range targets, the end-of-tick handler
 * evicts entries once the player or table no longer qualifies, and disconnect empties the cache.
 * target() re-checks the same conditions when the renderer asks, so an entry still waiting for the
 * next tick's eviction stays hidden. register() installs all four hooks.
 */
package dev.talnonia.client;

import dev.talnonia.TalnoNia;
import dev.talnonia.block.WavelengthTableBlock;
import dev.talnonia.blockentity.WavelengthTableEntity;
import dev.talnonia.network.TableNetwork;
import dev.talnonia.table.TablePhase;
import dev.talnonia.table.TableView;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class TableClient {
    /**
     * Pairs the dimension identifier with the position so equal coordinates in different
     * dimensions get separate entries.
     */
    @Environment(EnvType.CLIENT) private record Key(class_2960 dimension, class_2338 pos) {}
    /**
     * A null target is still stored: its id, round and revision keep blocking older packets for
     * the same table, and privateCount skips it.
     */
    @Environment(EnvType.CLIENT) private record Secret(UUID id, long round, long revision, Double target) {}
    /**
     * Writes from the packet receiver are deferred through client.execute, so they land on the
     * client thread alongside the tick handler's and renderer's reads.
     */
    private static final Map<Key, Secret> SECRETS = new HashMap<>();
    private TableClient() {}
    // The secret target is only shown to the current clue giver while alive, not spectating and within 8 blocks.
    public static Double target(WavelengthTableEntity table) { class_310 client = class_310.method_1551(); if (client.field_1687 == null || client.field_1724 == null) return null; TableView view = table.view(); Secret secret = SECRETS.get(new Key(client.field_1687.method_27983().method_29177(), table.method_11016())); return secret != null && secret.id.equals(view.tableId()) && secret.round == view.roundToken() && view.phase() == TablePhase.CLUE && client.field_1724.method_5667().equals(view.clueGiver()) && !client.field_1724.method_7325() && client.field_1724.method_5805() && client.field_1724.method_5707(class_243.method_24953(table.method_11016())) <= 64 ? secret.target : null; }
    public static int privateCount() { return (int) SECRETS.values().stream().filter(s -> s.target != null).count(); }
    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(TableNetwork.PRIVATE, (client, handler, buf, response) -> {
            // Decoding happens before the hand-off and in this field order: dimension, position,
            // table id, round, revision, then a presence flag followed by the target only when the
            // flag is true.
            class_2960 dimension = buf.method_10810(); class_2338 pos = buf.method_10811(); UUID id = buf.method_10790(); long round = buf.readLong(); long revision = buf.readLong(); Double target = buf.readBoolean() ? buf.readDouble() : null;
            client.execute(() -> {
                if (client.field_1687 == null || !client.field_1687.method_27983().method_29177().equals(dimension)) return;
                // For the same table id, ordering is by round first, then revision. With a stored
                // round 3 revision 5, round 3 revision 4 is dropped, round 3 revision 5
                // overwrites, and round 4 revision 0 is accepted. A different table id always
                // replaces the entry.
                Key key = new Key(dimension, pos); Secret prior = SECRETS.get(key); if (prior != null && prior.id.equals(id) && (round < prior.round || round == prior.round && revision < prior.revision)) return;
                // Only finite targets in [0, 1] are kept, the range the renderer maps onto its
                // half circle; NaN and infinities fail isFinite.
                if (target != null && (!Double.isFinite(target) || target < 0 || target > 1)) return;
                SECRETS.put(key, new Secret(id, round, revision, target));
            });
        });
        ClientPlayConnectionEvents.DISCONNECT.register((h, c) -> SECRETS.clear());
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // With no world or player loaded nothing can qualify, so the whole cache is cleared.
            if (client.field_1687 == null || client.field_1724 == null) { SECRETS.clear(); return; }
            SECRETS.entrySet().removeIf(entry -> {
                // 64 is the squared distance to the block's centre, so entries drop beyond 8
                // blocks, the same limit target() uses.
                if (!entry.getKey().dimension.equals(client.field_1687.method_27983().method_29177()) || client.field_1724.method_7325() || !client.field_1724.method_5805() || client.field_1724.method_5707(class_243.method_24953(entry.getKey().pos)) > 64) return true;
                class_2586 block = client.field_1687.method_8321(entry.getKey().pos); if (!(block instanceof WavelengthTableEntity table)) return true;
                // Evicts when the table id changed, the table's round moved past the stored one,
                // or, in the same round, the phase left CLUE or another player is clue giver. A
                // stored round ahead of the table's view is kept.
                TableView view = table.view(); return !view.tableId().equals(entry.getValue().id) || view.roundToken() > entry.getValue().round || view.roundToken() == entry.getValue().round && (view.phase() != TablePhase.CLUE || !client.field_1724.method_5667().equals(view.clueGiver()));
            });
        });
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            // Only client-side clicks on the table block are handled here; anything else returns
            // class_1269.field_5811 untouched.
            if (!world.field_9236 || !world.method_8320(hit.method_17777()).method_27852(TalnoNia.TABLE)) return class_1269.field_5811;
            // Off-hand clicks and spectators return class_1269.field_5812 but send nothing, so
            // only the main-hand click produces a packet.
            if (hand != class_1268.field_5808 || player.method_7325()) return class_1269.field_5812;
            class_2680 state = world.method_8320(hit.method_17777()); class_2338 anchor = WavelengthTableBlock.anchor(hit.method_17777(), state);
            // The packet carries the anchor, the table id, round and revision as this client last
            // saw them, and the three coordinates of the exact hit point.
            if (world.method_8321(anchor) instanceof WavelengthTableEntity table) { TableView view = table.view(); class_2540 buf = PacketByteBufs.create(); buf.method_10807(anchor); buf.method_10797(view.tableId()); buf.writeLong(view.roundToken()); buf.writeLong(view.revision()); buf.writeDouble(hit.method_17784().field_1352); buf.writeDouble(hit.method_17784().field_1351); buf.writeDouble(hit.method_17784().field_1350); ClientPlayNetworking.send(TableNetwork.INTERACT, buf); }
            return class_1269.field_5812;
        });
    }
}
