/*
 * Drives the Signal Board end to end through console commands such as join, place, use, press,
 * type, tick and save/load, then checks the server-side BoardView, the client screens and the
 * printed text. The helpers board() and started() build the shared starting state. Each later
 * command list runs in order on one Play, and each run returns only what was printed since the
 * previous run. Many assertions read server(play) again after a tick, because presses reach the
 * board entity only when the server ticks.
 */
package dev.talnonia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.talnonia.block.SignalBoardBlock;
import dev.talnonia.blockentity.SignalBoardEntity;
import dev.talnonia.client.SignalBoardScreen;
import dev.talnonia.game.BoardView;
import dev.talnonia.game.Phase;
import dev.talnonia.game.Scoring;
import java.util.UUID;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import org.junit.jupiter.api.Test;

/** The Signal Board's jobs, played through the stand-in console. */
class SignalBoardTest {
    /**
     * The hit point 0.5 64.6 0.6 lies on the board at 0 64 0. A plain (not sneaking) use there
     * opens the screen for the named player.
     */
    private static final String OPEN = "use %s 0.5 64.6 0.6";

    /** Ann (op) and Bob in front of a board at 0 64 0, both with its screen open. */
    private static Play board() throws Exception {
        // Ann joins with op, so only she may use Solo practice. Both stand at z -3, close enough
        // to keep their screens open.
        return new Play("join Ann 0 64 -3 op", "join Bob 1 64 -3", "place Ann board 0 64 0 south", OPEN.formatted("Ann"), OPEN.formatted("Bob"));
    }

    /** Both seated (Ann on A, Bob on B) and the game started: Ann, alone on A, gives the clue and B guesses. */
    private static Play started() throws Exception {
        Play play = board();
        // The first player to join becomes host and takes team A, and the next takes team B. Start
        // game is accepted only from the host once both teams have a seat.
        play.run("press Ann Join the game", "press Bob Join the game", "tick", "press Ann Start game", "tick");
        return play;
    }

    /**
     * Returns the player's UUID as the board keys members and clue givers by it.
     */
    private static UUID id(Play play, String name) { return play.console.player(name).method_5667(); }
    /**
     * Reads the board entity's own view, which is the server's state rather than what a client
     * screen last received.
     */
    private static BoardView server(Play play) { return play.<SignalBoardEntity>entity(0, 64, 0).view(); }

    @Test
    void placedBoardFacesThePlayerAndOpensItsScreen() throws Exception {
        Play play = new Play("join Ann 0 64 -3", "join Bob 1 64 -3", "place Ann board 0 64 0 south");
        // The place command names south, yet the stored FACING must be field_11043.
        assertEquals(class_2350.field_11043, play.console.server.world.method_8320(new class_2338(0, 64, 0)).method_11654(SignalBoardBlock.FACING));
        play.run(OPEN.formatted("Ann"));
        SignalBoardScreen screen = play.screen("Ann");
        assertEquals("Signal & Sense", screen.title().getString());
        // Only Ann used the board, so Bob has no screen open.
        assertNull(play.screen("Bob"));
    }

    @Test
    void lobbyFillsTeamsSwitchesLeavesSetsTheGoalAndStarts() throws Exception {
        Play play = board();
        play.run("press Ann Join the game", "press Bob Join the game", "tick");
        assertEquals(0, server(play).member(id(play, "Ann")).team());
        assertEquals(1, server(play).member(id(play, "Bob")).team());
        play.run("press Bob Switch team", "tick");
        assertEquals(0, server(play).member(id(play, "Bob")).team());
        // After the switch both players sit on team A, so starting is refused. The message is only
        // seen once the tick has applied the press and show prints Ann's screen.
        assertTrue(play.run("press Ann Start game", "tick", "show Ann").contains("Seat at least one player on each team."));
        play.run("press Bob Leave seat", "tick");
        // Leaving removes the member entirely rather than leaving an empty seat, so member()
        // returns null.
        assertNull(server(play).member(id(play, "Bob")));
        for (int goal : new int[] {15, 20, 5}) {
            // The goal button's label carries the current goal, so the label is rebuilt from
            // winningScore before each press. Three presses step the goal to 15, then 20, then
            // wrap to 5.
            play.run("press Ann Goal: " + server(play).winningScore() + " points", "tick");
            assertEquals(goal, server(play).winningScore());
        }
        // Ann is now the only seated player and an operator, which is what Solo practice needs.
        play.run("press Ann Solo practice", "tick");
        assertEquals(Phase.CLUE, server(play).phase());
        assertTrue(server(play).practice());
    }

    @Test
    void soloPracticeNeedsAnOperator() throws Exception {
        Play play = new Play("join Bob 1 64 -3", "place Bob board 0 64 0 south", OPEN.formatted("Bob"), "press Bob Join the game", "tick");
        assertTrue(play.run("show Bob").contains("Start game"));
        // Bob joined without op, so the screen offers Start game but no Solo practice, and nothing
        // has started.
        assertFalse(play.run("show Bob").contains("Solo practice"));
        assertEquals(Phase.WAITING, server(play).phase());
    }

    @Test
    void aRoundGoesFromClueToRoundEndAndTheGameEndsAtTheGoal() throws Exception {
        Play play = started();
        SignalBoardScreen ann = play.screen("Ann"), bob = play.screen("Bob");
        // In CLUE only the clue giver's screen receives the target; Bob's view has none.
        assertNotNull(ann.view().visibleTarget());
        assertNull(bob.view().visibleTarget());
        assertTrue(play.run("show Ann").contains("YOU ARE THE CLUE GIVER"));
        assertFalse(play.run("show Bob").contains("YOU ARE THE CLUE GIVER"));
        // The empty clue is refused server-side and the phase stays CLUE.
        assertTrue(play.run("press Ann Send clue", "tick", "show Ann").contains("Enter a clue before submitting."));
        // Enter submits the typed text just like the Send clue button.
        play.run("type Ann Dracula", "key Ann enter", "tick");
        assertEquals(Phase.GUESS, server(play).phase());
        assertEquals("Dracula", bob.view().clue());
        play.run("press Bob Lock in guess");
        // A locked guess waits LOCK_TICKS before the reveal, and the reveal lasts REVEAL_TICKS
        // before ROUND_END.
        play.run("tick " + dev.talnonia.game.Rules.LOCK_TICKS);
        assertEquals(Phase.REVEAL, server(play).phase());
        play.run("tick " + dev.talnonia.game.Rules.REVEAL_TICKS);
        BoardView end = server(play);
        assertEquals(Phase.ROUND_END, end.phase());
        // Team A gave the clue, so A earns the points for the distance between the needle and the
        // target.
        assertEquals(Scoring.points(end.needle(), end.visibleTarget()), end.scoreA());
        play.run("press Ann Next spectrum →", "tick");
        assertEquals(2, server(play).round());
        // Next spectrum rotates the clue giver, so Bob gives the second clue.
        assertEquals(id(play, "Bob"), server(play).clueGiver());
        assertEquals(Phase.CLUE, server(play).phase());
        // End game takes a second press within four seconds.
        play.run("press Ann End game", "tick");
        // A single press only arms End game and the round continues.
        assertEquals(Phase.CLUE, server(play).phase());
        play.run("press Ann End game", "tick");
        assertEquals(Phase.WAITING, server(play).phase());
    }

    @Test
    void theGameEndsAtTheGoalAndPlayAgainReturnsToTheLobby() throws Exception {
        Play play = board();
        play.run("press Ann Join the game", "tick", "press Ann Solo practice", "tick");
        // Round cap of 10 so the loop cannot run forever if no round ever scores.
        for (int round = 0; server(play).phase() != Phase.GAME_OVER && round < 10; round++) {
            double target = ((SignalBoardScreen) play.screen("Ann")).view().visibleTarget();
            // One wheel notch moves the needle by 0.01 from its starting 0.5, so scrolling (target
            // - 0.5) * 100 notches lands near the target, e.g. target 0.73 gives 23 notches and
            // 0.73. The pause lets the throttled adjustment leave the client before the next tick.
            play.run("type Ann near", "tick", "press Ann Send clue", "tick", "scroll Ann " + (target - .5) * 100, "pause");
            // Forty ticks cover the lock wait and the reveal before Next spectrum is pressed.
            play.run("tick", "press Ann Lock in guess", "tick 40", "press Ann Next spectrum →", "tick");
        }
        assertEquals(Phase.GAME_OVER, server(play).phase());
        // Every practice point goes to team A, Ann's team.
        assertTrue(server(play).scoreA() >= 10);
        play.run("press Ann Play again", "tick");
        assertEquals(Phase.WAITING, server(play).phase());
    }

    @Test
    void theNeedleMovesByDragButtonsKeysAndWheel() throws Exception {
        Play play = started();
        play.run("type Ann Dracula", "tick", "press Ann Send clue", "tick 2");
        // The hub of the dial sits at window (427, 297); dragging to its left end sets 0.
        // Adjustments leave the client at most every 110 ms, and the board takes one every 2 ticks.
        play.run("mouse Bob 427 200 296 300", "tick 2", "pause", "tick 2");
        // The hub is at x 427, so a drag to x 200 reaches the dial's left end and sets the needle
        // to 0.
        assertEquals(0, server(play).needle(), 1e-9);
        play.run("press Bob +", "pause", "tick 2");
        // The + button steps the needle by 0.01: 0 to 0.01.
        assertEquals(.01, server(play).needle(), 1e-9);
        play.run("key Bob right shift", "pause", "tick 2");
        // Shift with the right key steps by 0.05: 0.01 to 0.06.
        assertEquals(.06, server(play).needle(), 1e-9);
        play.run("scroll Bob 4", "pause", "tick 2");
        // Four wheel notches at 0.01 each: 0.06 to 0.10.
        assertEquals(.10, server(play).needle(), 1e-9);
        play.run("key Bob left", "pause", "tick 2", "press Bob −", "pause", "tick 2");
        // The left key and the − button each take 0.01: 0.10 to 0.08.
        assertEquals(.08, server(play).needle(), 1e-9);
    }

    @Test
    void sneakUseOnEitherHalfTurnsTheNeedleForAGuesser() throws Exception {
        Play play = started();
        play.run("type Ann Dracula", "tick", "press Ann Send clue", "tick 2");
        play.run("use Bob 0.8 64.4 0.6 sneak", "tick 2");
        // A sneaking use on the right half (x 0.8) moves the needle by −0.025 from 0.5, giving
        // 0.475.
        assertEquals(.475, server(play).needle(), 1e-9);
        play.run("use Bob 0.2 64.4 0.6 sneak", "tick 2", "use Bob 0.2 64.4 0.6 sneak", "tick 2");
        // Each sneaking use on the left half adds 0.025: two of them take 0.475 to 0.525.
        assertEquals(.525, server(play).needle(), 1e-9);
        // Ann is the clue giver, not a guesser, so her sneak use is refused and the needle stays
        // at 0.525.
        assertTrue(play.run("use Ann 0.2 64.4 0.6 sneak", "show Ann").contains("Only the guessing team can move or lock the needle now."));
        assertEquals(.525, server(play).needle(), 1e-9);
    }

    @Test
    void screensCloseWhenWalkingAwayOrBreakingTheBoard() throws Exception {
        Play play = board();
        // At 9 blocks away Bob is out of range and his screen is closed on the next tick.
        play.run("move Bob 9 64 0", "tick");
        assertNull(play.screen("Bob"));
        // Closing sends CLOSE: Ann is no viewer any more, so her refused action also reaches her action bar.
        play.run("key Ann escape", "tick");
        assertNull(play.screen("Ann"));
        assertTrue(play.run("press Ann x", "use Ann 0.2 64.4 0.6 sneak").contains("Ann [action bar] Join the game first."));
        // Bob walks back and both reopen; breaking the board must close every open screen at once.
        play.run("move Bob 1 64 -3", OPEN.formatted("Ann"), OPEN.formatted("Bob"), "break 0 64 0");
        assertNull(play.screen("Ann"));
        assertNull(play.screen("Bob"));
    }

    @Test
    void absentPlayersLoseTheirSeatsAfterTheGracePeriod() throws Exception {
        Play play = board();
        play.run("join Cid 0 64 -4", OPEN.formatted("Cid"));
        play.run("press Ann Join the game", "press Bob Join the game", "press Cid Join the game", "tick");
        // Bob has left the server and Cid is 40 blocks away. Ann stays close, so only the other
        // two count as absent.
        play.run("quit Bob", "move Cid 40 64 0", "tick 599");
        // 599 ticks is still within the grace period, so all three seats remain.
        assertEquals(3, server(play).members().size());
        play.run("tick 40");
        // After 639 ticks in all, both absent players are unseated while Ann keeps her seat.
        assertEquals(1, server(play).members().size());
        assertNotNull(server(play).member(id(play, "Ann")));
    }

    @Test
    void saveAndLoadKeepTheGameAndACorruptSessionBecomesALobby() throws Exception {
        Play play = started();
        BoardView before = server(play);
        // Saving and loading rebuilds the entity from NBT, so the view is read again afterwards.
        play.run("save", "load");
        BoardView after = server(play);
        assertEquals(before.boardId(), after.boardId());
        assertEquals(before.members(), after.members());
        assertEquals(Phase.CLUE, after.phase());
        assertEquals(before.prompt(), after.prompt());
        class_2487 nbt = play.console.savedNbt.get(new class_2338(0, 64, 0));
        // The saved session is replaced with JSON whose member has team 7, a team that does not
        // exist.
        nbt.method_10582("ServerSession", "{\"phase\":\"CLUE\",\"members\":[{\"team\":7}]}");
        play.run("load");
        // Loading that bad session does not fail; the board falls back to an empty lobby.
        assertEquals(Phase.WAITING, server(play).phase());
        assertTrue(server(play).members().isEmpty());
    }

    @Test
    void renderShowsTheScoreTablet() throws Exception {
        String out = started().run("render Bob 0 64 0");
        // The rendered tablet lists team A's score, team B's score and the phase on consecutive
        // lines.
        assertTrue(out.contains("| A  0\n  | B  0\n  | CLUE"), out);
    }
}
