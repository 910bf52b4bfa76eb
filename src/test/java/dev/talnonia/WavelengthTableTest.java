/*
 * Drives the four-part Wavelength Table through console commands, aiming each use at a control's
 * point on the table's front face. click() turns a TableAction into a use command at the matching
 * TableLayout control, so layout changes move the tests with them. interact() sends a raw
 * table_interact packet as Ann's client writes it, to test the server's own checks of a use. Most
 * clicks are followed by a few ticks, since the server applies them on ticks. Assertions read the
 * entity's server-side TableView afresh after those ticks.
 */
package dev.talnonia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.talnonia.block.WavelengthTableBlock;
import dev.talnonia.blockentity.WavelengthTableEntity;
import dev.talnonia.client.TableClient;
import dev.talnonia.network.TableNetwork;
import dev.talnonia.table.TableAction;
import dev.talnonia.table.TableLayout;
import dev.talnonia.table.TablePhase;
import dev.talnonia.table.TableView;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2540;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;

/** The Wavelength Table's jobs, played through the stand-in console: a table at 0 64 0 facing north, its front at z 0.125. */
class WavelengthTableTest {
    /**
     * A plain click sends no sneak flag, so the use command ends with an empty argument.
     */
    private static String click(String name, TableAction action) { return click(name, action, ""); }

    private static String click(String name, TableAction action, String sneak) {
        // Finds the first control bound to the action and fails with NoSuchElementException if the
        // layout has none.
        TableLayout.Control c = TableLayout.CONTROLS.stream().filter(k -> k.action() == action).findFirst().orElseThrow();
        // Control x and y are offsets from the table's origin block, so y is added to 64. z 0.125
        // puts the hit point on the front face. For example, a control at 0.3, 0.9 gives "use Ann
        // 0.3 64.9 0.125 ".
        return "use " + name + " " + c.x() + " " + (64 + c.y()) + " 0.125 " + sneak;
    }

    /**
     * Ann at x 1 and Bob at x 0.5 both stand within reach of the front, two blocks north of it.
     * Ann joins with op.
     */
    private static Play table() throws Exception { return new Play("join Ann 1 64 -2 op", "join Bob 0.5 64 -2", "place Ann table 0 64 0 south"); }

    /** Ann on A, Bob on B, started by Ann: Ann, alone on A, gives the clue and B guesses. */
    private static Play started() throws Exception {
        Play play = table();
        // Joining by the team controls seats Ann on A and Bob on B. Ann presses the main control
        // as host to start.
        play.run(click("Ann", TableAction.TEAM_A), click("Bob", TableAction.TEAM_B), "tick 5", click("Ann", TableAction.MAIN), "tick 5");
        return play;
    }

    private static WavelengthTableEntity entity(Play play) { return play.entity(0, 64, 0); }
    /**
     * Reads the server's view from the entity rather than any client copy.
     */
    private static TableView server(Play play) { return entity(play).view(); }

    @Test
    void placingPutsAllFourPartsOrNone() throws Exception {
        Play play = table();
        for (int part = 0; part < 4; part++) {
            // Each of the four positions from partPos must hold the table block with PART equal to
            // its index.
            var state = play.console.server.world.method_8320(TableLayout.partPos(new class_2338(0, 64, 0), class_2350.field_11043, part));
            assertEquals(part, state.method_11654(WavelengthTableBlock.PART));
        }
        // A board already occupies 11 65 4, which one of the new table's parts would need, so the
        // placement must fail.
        play.run("place Ann board 11 65 4 south", "place Ann table 10 64 4 south");
        assertTrue(play.console.server.world.method_8320(new class_2338(10, 64, 4)).method_26215());
        // Neither the origin nor the part above it was placed: either all four parts go down or
        // none do.
        assertTrue(play.console.server.world.method_8320(new class_2338(10, 65, 4)).method_26215());
        class_1799 stack = new class_1799(TalnoNia.TABLE_ITEM);
        stack.nbt.method_10582("BlockEntityTag", "{}");
        stack.nbt.method_10582("BlockStateTag", "{}");
        // Places through the item's own method with a stack that carries both tag keys.
        TalnoNia.TABLE_ITEM.method_7712(new class_1750(play.console.server.world, play.console.player("Ann"), stack, new class_2338(0, 64, 8), class_2350.field_11035));
        // After that placement the stack keeps neither tag key.
        assertFalse(stack.nbt.method_10545("BlockEntityTag") || stack.nbt.method_10545("BlockStateTag"));
    }

    @Test
    void theServerChecksEachUse() throws Exception {
        Play play = table();
        // Cid at z -6 is too far from the table. Ann aims at 65.12 on the top of the table rather
        // than its front.
        String out = play.run("join Cid 1 64 -6", click("Cid", TableAction.TEAM_A), "use Ann 0.5 65.12 0.5");
        assertTrue(out.contains("Cid [action bar] Move closer to the table."), out);
        assertTrue(out.contains("Ann [action bar] Use the labeled controls on the front."), out);
        TableView view = server(play);
        play.run(click("Ann", TableAction.TEAM_A), "tick 5");
        // view was captured before Ann joined team A, so its revision is stale and the server
        // refuses the packet.
        assertTrue(interact(play, view, 1.78, 64.9, .125).contains("Ann [action bar] The table changed. Try again."));
        play.run("tick 5");
        // A point behind the front panel: the server's own ray stops at the panel first.
        assertTrue(interact(play, server(play), 1.78, 64.9, .4).contains("Ann [action bar] Aim at a visible table control."));
    }

    /** A table_interact packet from Ann's client, as TableClient writes it, with the hit point given. */
    private static String interact(Play play, TableView view, double x, double y, double z) {
        // class_310.enter makes Ann's client current and returns the previous one, which the
        // finally block restores even if sending throws.
        class_310 before = class_310.enter(play.console.player("Ann").client);
        try {
            class_2540 buf = PacketByteBufs.create();
            // Writes the fields in the order the server reads them: position, table id, round
            // token and revision. The hit point follows.
            buf.method_10807(new class_2338(0, 64, 0)); buf.method_10797(view.tableId()); buf.writeLong(view.roundToken()); buf.writeLong(view.revision());
            buf.writeDouble(x); buf.writeDouble(y); buf.writeDouble(z);
            ClientPlayNetworking.send(TableNetwork.INTERACT, buf);
        } finally { class_310.enter(before); }
        // With no lines, run only collects what the packet caused to be printed.
        return play.run();
    }

    @Test
    void lobbyJoinsSwitchesLeavesSetsTheGoalAndStarts() throws Exception {
        Play play = table();
        play.run(click("Ann", TableAction.TEAM_A), click("Bob", TableAction.TEAM_B), "tick 5");
        assertEquals(1, server(play).count(0));
        assertEquals(1, server(play).count(1));
        // Pressing the other team's control switches Bob's team, so team A now has both players.
        play.run(click("Bob", TableAction.TEAM_A), "tick 5");
        assertEquals(2, server(play).count(0));
        // Pressing the control of the team he is already on unseats Bob, leaving Ann alone.
        play.run(click("Bob", TableAction.TEAM_A), "tick 5");
        assertEquals(1, server(play).members().size());
        play.run(click("Ann", TableAction.GOAL), "tick 5");
        // The goal starts at 10, as the render test shows, and one press raises it to 15.
        assertEquals(15, server(play).goal());
        // Only team A is seated, so the start is refused.
        assertTrue(play.run(click("Ann", TableAction.MAIN)).contains("Seat at least one player on each team."));
        play.run("tick 5", click("Bob", TableAction.TEAM_B), "tick 5", click("Ann", TableAction.MAIN));
        assertEquals(TablePhase.CLUE, server(play).phase());
    }

    @Test
    void aRoundRevealsScoresAndTheGameEndsAtTheGoal() throws Exception {
        Play play = table();
        play.run(click("Ann", TableAction.TEAM_A), click("Bob", TableAction.TEAM_B), "tick 5");
        // Three presses step the goal 10 → 15 → 20 → 5.
        for (int i = 0; i < 3; i++) play.run(click("Ann", TableAction.GOAL), "tick 5");
        assertEquals(5, server(play).goal());
        play.run(click("Ann", TableAction.MAIN));
        // The clue giver's render carries the target line; the guesser's does not.
        assertTrue(play.run("render Ann 0 64 0").contains("CLUE / Your target"));
        assertFalse(play.run("render Bob 0 64 0").contains("Your target"));
        // Bob is not the clue giver, so he cannot press Clue Ready.
        assertTrue(play.run("tick 5", click("Bob", TableAction.MAIN)).contains("Only the clue giver can press Clue Ready."));
        String[] giver = {"Ann", "Bob"}, guesser = {"Bob", "Ann"};
        for (int round = 0; server(play).phase() != TablePhase.GAME_OVER; round++) {
            // Read as soon as the round is dealt: the client statics are the first player's, whose tick drops another giver's target.
            class_310 client = play.console.player(giver[round % 2]).client, before = class_310.enter(client);
            double target = TableClient.target((WavelengthTableEntity) client.field_1687.method_8321(new class_2338(0, 64, 0)));
            class_310.enter(before);
            play.run("tick 5", click(giver[round % 2], TableAction.MAIN), "tick 5");
            assertEquals(TablePhase.GUESS, server(play).phase());
            // The needle has 200 steps, so target 0.37 becomes step 74.
            int want = (int) Math.round(target * 200);
            while (Math.abs(want - server(play).needleStep()) >= 5) play.run(click(guesser[round % 2], want < server(play).needleStep() ? TableAction.LEFT : TableAction.RIGHT), "tick 2");
            while (want != server(play).needleStep()) play.run(click(guesser[round % 2], want < server(play).needleStep() ? TableAction.LEFT : TableAction.RIGHT, "sneak"), "tick 2");
            // The first lock press only asks for a confirmation.
            assertTrue(play.run("tick 4", click(guesser[round % 2], TableAction.LOCK)).contains("Press again to confirm"));
            // The same guesser's second press locks the guess and starts the reveal.
            play.run("tick 4", click(guesser[round % 2], TableAction.LOCK));
            assertEquals(TablePhase.REVEAL, server(play).phase());
            // The needle sits on the target's exact step, so each round scores the full 4.
            assertEquals(4, server(play).points());
            play.run("tick 24");
            // The game-over check can fire right after the reveal. Otherwise Ann, as host, deals
            // the next round from RESULT.
            if (server(play).phase() == TablePhase.RESULT) play.run(click("Ann", TableAction.MAIN));
        }
        // Points go to the clue giver's team: Ann, Bob, Ann give for A 4, B 4, A 8. A then passes
        // the goal of 5 and the game ends.
        assertEquals(8, server(play).scoreA());
        assertEquals(4, server(play).scoreB());
        // From GAME_OVER the main control returns the table to the lobby.
        play.run("tick 5", click("Ann", TableAction.MAIN));
        assertEquals(TablePhase.LOBBY, server(play).phase());
    }

    @Test
    void theLockNeedsASecondPressByTheSamePlayer() throws Exception {
        Play play = table();
        play.run("join Cid 1.5 64 -2", click("Ann", TableAction.TEAM_A), click("Bob", TableAction.TEAM_B), click("Cid", TableAction.TEAM_B), "tick 5");
        play.run(click("Ann", TableAction.MAIN), "tick 5", click("Ann", TableAction.MAIN), "tick 5", click("Bob", TableAction.LOCK), "tick 5");
        // Bob's single press leaves the lock waiting for him to confirm.
        assertEquals(play.console.player("Bob").method_5667(), server(play).confirming());
        // A teammate's press cannot confirm Bob's lock, and the guess phase continues.
        assertTrue(play.run(click("Cid", TableAction.LOCK)).contains("Cid [action bar] Waiting for Bob to confirm."));
        assertEquals(TablePhase.GUESS, server(play).phase());
    }

    @Test
    void breakingAnyPartRemovesTheTableAndAMissingPartIsRestored() throws Exception {
        Play play = started();
        // Counts the client-side private entries before the break, so the next assertion can check
        // that exactly one is dropped.
        int secrets = TableClient.privateCount();
        // Saving before the break keeps all four parts in savedStates for the later loads.
        play.run("save", "break 1 65 0");
        for (int part = 0; part < 4; part++) assertTrue(play.console.server.world.method_8320(TableLayout.partPos(new class_2338(0, 64, 0), class_2350.field_11043, part)).method_26215());
        assertEquals(secrets - 1, TableClient.privateCount());
        // Dropping one saved part makes the next load see that part missing.
        play.console.savedStates.remove(new class_2338(1, 65, 0));
        play.run("load", "tick");
        // The missing part is rebuilt in place on the next tick.
        assertTrue(play.console.server.world.method_8320(new class_2338(1, 65, 0)).method_27852(TalnoNia.TABLE));
        // Now another block occupies one part's place. The part cannot be restored, so the whole
        // table is removed within 20 ticks.
        play.console.savedStates.put(new class_2338(1, 64, 0), TalnoNia.BOARD.method_9564());
        play.run("load", "tick 20");
        assertNull(entity(play));
        assertTrue(play.console.server.world.method_8320(new class_2338(0, 65, 0)).method_26215());
    }

    @Test
    void absentPlayersLoseTheirSeatsAfterTheGracePeriod() throws Exception {
        Play play = table();
        play.run("join Cid 0 64 -2", "join Dee 1.5 64 -2", click("Ann", TableAction.TEAM_A), click("Bob", TableAction.TEAM_A), click("Cid", TableAction.TEAM_B), click("Dee", TableAction.TEAM_B), "tick 5");
        // Bob quits, Cid switches to spectator and Dee walks 40 blocks away; Ann alone stays.
        // Spectator mode counts as absent here.
        play.run("quit Bob", "mode Cid spectator", "move Dee 40 64 0", "tick 599");
        // Within 599 ticks all four seats remain.
        assertEquals(4, server(play).members().size());
        play.run("tick 40");
        // After 639 ticks only Ann is still seated.
        assertEquals(1, server(play).members().size());
    }

    @Test
    void saveAndLoadKeepTheGameAndABadSessionBecomesAFreshTable() throws Exception {
        Play play = started();
        TableView before = server(play);
        play.run("save", "load");
        assertEquals(before.tableId(), server(play).tableId());
        assertEquals(before.members(), server(play).members());
        assertEquals(TablePhase.CLUE, server(play).phase());
        // A TableSchema value of 2 makes the saved session unreadable, so loading starts a fresh
        // lobby.
        play.console.savedNbt.get(new class_2338(0, 64, 0)).method_10569("TableSchema", 2);
        play.run("load");
        assertEquals(TablePhase.LOBBY, server(play).phase());
        assertTrue(server(play).members().isEmpty());
        play.run("save");
        // A session with only a goal field is also rejected and the table is emptied. The entity
        // itself survives.
        play.console.savedNbt.get(new class_2338(0, 64, 0)).method_10582("TableSession", "{\"goal\":7}");
        play.run("load");
        assertTrue(server(play).members().isEmpty());
        assertNotNull(entity(play));
    }

    @Test
    void renderShowsTheTablesText() throws Exception {
        Play play = started();
        String out = play.run("render Bob 0 64 0");
        TableView view = server(play);
        // Each expected string includes its line's leading "| " and trailing newline, so each must
        // appear as a whole rendered line. The prompt's two sides and the instruction are taken
        // from the current view.
        for (String text : new String[] {"| CLUE\n", "| Clue: Ann\n", "| " + view.prompt().left() + "\n", "| " + view.prompt().right() + "\n", "| " + view.instruction() + "\n",
                "| ◆ Team A\n", "| ● Team B\n", "| Goal 10\n", "| Clue Ready\n", "| < Left\n", "| Right >\n", "| Lock\n", "| ◆ A 0   ● B 0   Goal 10\n"})
            assertTrue(out.contains(text), text + " in " + out);
    }
}
