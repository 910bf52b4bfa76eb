/*
 * Runs a table game built from several blocks: the server holds a TableSession, clients hold a
 * TableView decoded from the update tag, and each player's hidden target is sent separately
 * through TableNetwork. act throttles per player, runs TableSession.act with the nanosecond clock,
 * plays a sound and calls changed, which marks the entity dirty, pushes a block update and resyncs
 * private targets. serverTick restores or checks the three extra table parts, cancels
 * confirmations whose player left, advances the session, resyncs targets every 10 ticks and prunes
 * absent members after 600 ticks. Removal calls close to retract every target that was sent.
 */
package dev.talnonia.blockentity;

import dev.talnonia.TalnoNia;
import dev.talnonia.block.WavelengthTableBlock;
import dev.talnonia.game.Member;
import dev.talnonia.game.SessionCodec;
import dev.talnonia.game.SpectrumRegistry;
import dev.talnonia.network.TableNetwork;
import dev.talnonia.table.TableAction;
import dev.talnonia.table.TableLayout;
import dev.talnonia.table.TablePhase;
import dev.talnonia.table.TableSession;
import dev.talnonia.table.TableView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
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

public final class WavelengthTableEntity extends class_2586 {
    /**
     * Server-side state, saved under TableSession and replaced on load.
     */
    private TableSession session = new TableSession();
    private TableView clientView = session.publicView();
    private final Random random = new Random();
    /**
     * Players currently holding the private target; syncPrivate compares against this set to
     * retract the target from players who no longer qualify.
     */
    private final Set<UUID> privateRecipients = new HashSet<>();
    /**
     * Last accepted action time per player, used by act for throttling.
     */
    private final Map<UUID, Long> lastActions = new HashMap<>();
    /**
     * Last feedback time per player; feedback limits messages to one per 5 ticks.
     */
    private final Map<UUID, Long> lastFeedback = new HashMap<>();
    private int loadedTicks;
    /**
     * Round token at the last syncPrivate; a different token makes existing recipients receive the
     * target again.
     */
    private long privateRound = -1L;
    public float previousNeedle = 0.5F, animatedNeedle = 0.5F, previousReveal, animatedReveal;

    public WavelengthTableEntity(class_2338 pos, class_2680 state) { super(TalnoNia.TABLE_ENTITY, pos, state); }

    public TableView view() { return method_10997() != null && method_10997().field_9236 ? clientView : session.publicView(); }

    public void feedback(class_3222 player, String message) {
        long now = method_10997().method_8510();
        // A player with no entry defaults to -100, so their first message passes; later ones
        // within 5 ticks are dropped along with their sound.
        if (now - lastFeedback.getOrDefault(player.method_5667(), -100L) < 5) return;
        lastFeedback.put(player.method_5667(), now);
        player.method_7353(class_2561.method_43470(message), true);
        player.method_17356(class_3417.field_15105, class_3419.field_15245, 0.12F, 0.7F);
    }

    public void act(class_3222 player, TableAction action, boolean fine) {
        // Only server worlds and players for whom method_7325 is false are accepted.
        if (!(method_10997() instanceof class_3218 && !player.method_7325())) return;
        long now = method_10997().method_8510();
        // LEFT and RIGHT need 2 ticks since the player's last action and other actions need 4; a
        // LOCK at tick 10 after an action at tick 7 is dropped.
        int interval = action == TableAction.LEFT || action==TableAction.RIGHT?2:4;
        if (now-lastActions.getOrDefault(player.method_5667(),-100L) < interval) return;
        lastActions.put(player.method_5667(), now);
        // The revision is captured so that an action which fails but still bumps the revision gets
        // synced before the error is shown.
        long revision = view().revision();
        String error = session.act(player.method_5667(), player.method_7334().getName(), action, fine,
            System.nanoTime(), random, SpectrumRegistry.INSTANCE.all());
        if (error != null) { if (view().revision() != revision) changed(); feedback(player, error); return; }
        // A LOCK that leaves a pending confirmation asks the player to press again.
        if (action == TableAction.LOCK && view().confirming() != null) {
            player.method_7353(class_2561.method_43470("Press again to confirm"), true);
        }
        sound(view().phase() == TablePhase.REVEAL ? class_3417.field_15082 : class_3417.field_14699, 0.18F, 1.1F);
        changed();
    }

    private void sound(class_3414 sound, float volume, float pitch) {
        method_10997().method_8396(null, method_11016(), sound, class_3419.field_15245, volume, pitch);
    }

    private void changed() {
        method_5431();
        if (method_10997() instanceof class_3218 server){server.method_14178().method_14128(method_11016());syncPrivate();}
    }

    // Sends the hidden target to eligible nearby players and retracts it from those no longer eligible
    private void syncPrivate() {
        if (!(method_10997() instanceof class_3218 server)) return;
        Set<UUID>allowed=new HashSet<>();
        for(class_3222 player:server.method_18456()){
            // A player qualifies only with a session target, method_7325 false, method_5805 true,
            // method_5707 at most 64 from the block, and a client able to receive
            // TableNetwork.PRIVATE.
            Double target=session.privateTarget(player.method_5667()); if(target==null||player.method_7325()||!player.method_5805()||player.method_5707(class_243.method_24953(method_11016()))>64||!ServerPlayNetworking.canSend(player,TableNetwork.PRIVATE))continue;
            // Known recipients are skipped while the round token is unchanged, so the target goes
            // out only to newcomers or after a new round.
            allowed.add(player.method_5667()); if(privateRecipients.contains(player.method_5667())&&privateRound==view().roundToken())continue; TableNetwork.privateTarget(player,this,target);
        }
        // Former recipients who no longer qualify and are online get a null target, which retracts
        // it.
        for(UUID id:privateRecipients)if(!allowed.contains(id)){class_3222 player=server.method_8503().method_3760().method_14602(id); if(player!=null)TableNetwork.privateTarget(player,this,null);}
        // Replacing the set and storing the round prepares the comparison for the next sync.
        privateRecipients.clear();privateRecipients.addAll(allowed);privateRound=view().roundToken();
    }

    /**
     * Retracts the target from every recipient and drops any pending confirmation. Removal of the
     * block entity runs this before the superclass.
     */
    public void close(){if(method_10997()instanceof class_3218 server)for(UUID id:privateRecipients){class_3222 player=server.method_8503().method_3760().method_14602(id);if(player!=null)TableNetwork.privateTarget(player,this,null);}privateRecipients.clear();session.clearConfirmation();}
    @Override public void method_11012(){close();super.method_11012();}

    public static void serverTick(class_1937 world, class_2338 pos, class_2680 state, WavelengthTableEntity table) {
        // loadedTicks starts at 0, so part restoring runs on the first tick and part checks run at
        // ticks 20, 40 and so on.
        table.loadedTicks++;
        // Restore missing parts of the multi-block table on first tick, and break it if a part was replaced
        if(table.loadedTicks==1){for(int i=1;i<4;i++){class_2338 p=TableLayout.partPos(pos,state.method_11654(WavelengthTableBlock.FACING),i);if(world.method_22340(p)){class_2680 s=world.method_8320(p);if(s.method_26215())world.method_8652(p,state.method_11657(WavelengthTableBlock.PART,i),3);}}}
        // Every 20 ticks each part position in a loaded chunk must hold this block with the
        // matching PART index and FACING. Otherwise the main block is broken and the rest of the
        // tick is skipped.
        if(table.loadedTicks%20==0)for(int i=1;i<4;i++){class_2338 p=TableLayout.partPos(pos,state.method_11654(WavelengthTableBlock.FACING),i);if(world.method_22340(p)){class_2680 s=world.method_8320(p);if(!s.method_27852(TalnoNia.TABLE)||s.method_11654(WavelengthTableBlock.PART)!=i||s.method_11654(WavelengthTableBlock.FACING)!=state.method_11654(WavelengthTableBlock.FACING)){world.method_22352(pos,true);return;}}}
        // A pending confirmation is cleared and synced at once when its player is offline, in
        // another world, fails method_5805, is spectating or is beyond 64 from the block.
        TablePhase before=table.view().phase(); UUID confirming=table.view().confirming(); if(confirming!=null){class_3222 p=((class_3218)world).method_8503().method_3760().method_14602(confirming);if(p==null||p.method_37908()!=world||!p.method_5805()||p.method_7325()||p.method_5707(class_243.method_24953(pos))>64){table.session.clearConfirmation();table.changed();}}
        if (table.session.tick(System.nanoTime())) {
            // Only the tick that first enters GAME_OVER plays the sound and emits 18 particles
            // above the block.
            if (table.view().phase() == TablePhase.GAME_OVER && before != TablePhase.GAME_OVER) {
                table.sound(class_3417.field_14709, 0.35F, 1.3F);
                ((class_3218) world).method_14199(class_2398.field_11211, pos.method_10263()+0.5, pos.method_10264()+1.5, pos.method_10260()+0.5, 18, 0.6, 0.3, 0.3, 0.01);
            }
            table.changed();
        }
        // While the phase before this tick was REVEAL, method_5431 runs every tick even when the
        // session reports no change.
        if (before == TablePhase.REVEAL) table.method_5431();
        // Periodic resync catches players who move into or out of range without acting.
        if (table.loadedTicks % 10 == 0) table.syncPrivate();
        if (table.loadedTicks > 600 && table.loadedTicks % 40 == 0) {
            Set<UUID> absent = new HashSet<>();
            for (Member m : table.view().members()) {
                class_3222 p = ((class_3218)world).method_8503().method_3760().method_14602(m.id());
                // As on the board, but spectators and players failing method_5805 also count as
                // absent.
                if (p == null || p.method_37908() != world || p.method_7325()||!p.method_5805() || p.method_5707(class_243.method_24953(pos)) > 1024) absent.add(m.id());
            }
            if (!absent.isEmpty()) { table.session.remove(absent, table.random, SpectrumRegistry.INSTANCE.all()); table.changed(); }
            // Throttle times are kept only for session members, and feedback times for any online
            // player.
            table.lastActions.keySet().removeIf(id -> table.view().member(id) == null);
            table.lastFeedback.keySet().removeIf(id -> ((class_3218)world).method_8503().method_3760().method_14602(id) == null);
        }
    }

    public static void clientTick(class_1937 world, class_2338 pos, class_2680 state, WavelengthTableEntity table) {
        table.previousNeedle = table.animatedNeedle;
        // needleStep is divided by 200 before easing 42% of the gap each tick, so a step of 100
        // aims at 0.5.
        table.animatedNeedle += (table.view().needleStep() / 200F - table.animatedNeedle) * 0.42F;
        table.previousReveal = table.animatedReveal;
        float target = table.view().phase().revealed() ? 1F : 0F;
        // Reveal moves a flat 1/24 per tick and is clamped, so a full sweep takes 24 ticks.
        table.animatedReveal = class_3532.method_15363(table.animatedReveal + Math.signum(target - table.animatedReveal) / 24F, 0, 1);
    }

    @Override protected void method_11007(class_2487 nbt) {
        super.method_11007(nbt); nbt.method_10569("TableSchema", 1); nbt.method_10582("TableSession", session.save());
    }

    @Override public void method_11014(class_2487 nbt) {
        super.method_11014(nbt);
        // On the client, or whenever TablePublic is present, only the client view is
        // updated. A null or unparsable view keeps the previous one.
        if (method_10997() != null && method_10997().field_9236 || nbt.method_10545("TablePublic")) {
            if (nbt.method_10545("TablePublic")) try {
                TableView v=SessionCodec.JSON.fromJson(nbt.method_10558("TablePublic"),TableView.class); if(v!=null)clientView=v;
            }catch(RuntimeException ignored){}
        }
        else if (nbt.method_10545("TableSession")) {
            // A TableSchema other than 1, or any decode failure, logs a warning and falls back to
            // a new empty TableSession.
            try { if (nbt.method_10550("TableSchema") != 1) throw new IllegalArgumentException("Unknown table schema"); session = TableSession.load(nbt.method_10558("TableSession")); }
            catch (RuntimeException e) { TalnoNia.LOGGER.warn("Recovering invalid table at {}", method_11016(), e); session = new TableSession(); }
        }
    }

    /**
     * The sync tag holds only the public view JSON under TablePublic, which method_11014 reads
     * into clientView.
     */
    @Override public class_2487 method_16887() { class_2487 nbt=new class_2487(); nbt.method_10582("TablePublic",SessionCodec.JSON.toJson(session.publicView())); return nbt; }
    public class_2622 toUpdatePacket() { return class_2622.method_38585(this); }
    @Override public boolean method_11011() { return true; }
    @Override public class_2596 method_38235() { return toUpdatePacket(); }
}
