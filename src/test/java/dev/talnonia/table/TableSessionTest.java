/*
 * Drives TableSession through its rule paths: lobby seating, clue, guess, lock confirmation,
 * reveal, result, game over, player removal, and validation on load. Every action goes through act
 * with a player's UUID, a name, a fine-step flag, a nanosecond clock and a seeded Random. act
 * returns null on success or the message the player would see, and the tests then read publicView
 * and privateTarget. The clock moves only when a test adds to now, and each tick is called
 * explicitly, so deadlines and phase timers are deterministic.
 */
package dev.talnonia.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.talnonia.game.SpectrumPrompt;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import org.junit.jupiter.api.Test;

/** The table's rules: TableSession. */
class TableSessionTest {
    private static final List<SpectrumPrompt> PROMPTS = List.of(new SpectrumPrompt("a", "Cold", "Hot", ""), new SpectrumPrompt("b", "Soft", "Hard", ""));
    private final Random random = new Random(3);
    private final TableSession session = new TableSession();
    private final List<UUID> ids = new ArrayList<>();
    /**
     * The clock handed to act and tick. Tests add TableSession.CONFIRM_NANOS to it to reach, or
     * just miss, the lock deadline.
     */
    private long now = 1_000;

    /**
     * Gives each seat number a random UUID on first use and keeps it, so seat(n) names the same
     * player for the whole test.
     */
    private UUID seat(int n) { while (ids.size() <= n) ids.add(UUID.randomUUID()); return ids.get(n); }
    private String act(int who, TableAction action) { return act(who, action, false); }
    private String act(int who, TableAction action, boolean fine) { return session.act(seat(who), "P" + who, action, fine, now, random, PROMPTS); }
    private TableView view() { return session.publicView(); }

    /** P0 and P1 on A, P2 on B; P0 hosts and starts, so P0 gives the clue and A guesses. */
    private void start() {
        for (int[] s : new int[][] {{0, 0}, {1, 0}, {2, 1}}) assertNull(act(s[0], s[1] == 0 ? TableAction.TEAM_A : TableAction.TEAM_B));
        assertNull(act(0, TableAction.MAIN));
    }

    @Test
    void teamsJoinSwitchAndLeaveInTheLobby() {
        // An action before joining a team is refused with a message, not an exception.
        assertEquals("Join a team first.", act(0, TableAction.GOAL));
        assertNull(act(0, TableAction.TEAM_A));
        assertNull(act(1, TableAction.TEAM_A));
        // Switching P1 from A to B moves it rather than seating it twice, so each team counts one.
        assertNull(act(1, TableAction.TEAM_B));
        assertEquals(1, view().count(0));
        assertEquals(1, view().count(1));
        // P0 pressing the team it is already on leaves the table, and the host passes to the
        // remaining player, P1.
        assertNull(act(0, TableAction.TEAM_A));
        assertEquals(seat(1), view().host());
        // P1 plus P2 to P8 make eight on B, so P9 is refused.
        for (int i = 2; i < 9; i++) assertNull(act(i, TableAction.TEAM_B));
        assertEquals("That team already has eight players.", act(9, TableAction.TEAM_B));
        assertEquals("Only the host can change the lobby goal.", act(2, TableAction.GOAL));
        // The host's GOAL press moves the goal from its starting 10 (the saved JSON in the last
        // test holds "goal":10) to 15.
        assertNull(act(1, TableAction.GOAL));
        assertEquals(15, view().goal());
        // P0 has left and B holds eight, so team A is empty and MAIN cannot start the game.
        assertEquals("Seat at least one player on each team.", act(1, TableAction.MAIN));
    }

    @Test
    void theClueGiverAloneSeesTheTargetUntilClueReady() {
        start();
        assertEquals(TablePhase.CLUE, view().phase());
        assertNull(view().revealedTarget());
        // During CLUE only the clue giver gets a private target. After Clue Ready even the giver
        // gets null, while revealedTarget stays null until REVEAL.
        assertNotNull(session.privateTarget(seat(0)));
        assertNull(session.privateTarget(seat(1)));
        assertEquals("Only the clue giver can press Clue Ready.", act(1, TableAction.MAIN));
        // P3 was never seated, and the game has left the lobby, so joining is refused.
        assertEquals("Teams can only join or change in the lobby.", act(3, TableAction.TEAM_A));
        assertNull(act(0, TableAction.MAIN));
        assertEquals(TablePhase.GUESS, view().phase());
        assertNull(session.privateTarget(seat(0)));
        // Neither the clue giver nor a player on the other team may move the needle.
        assertEquals("Only eligible guessing players can adjust or lock.", act(0, TableAction.LEFT));
        assertEquals("Only eligible guessing players can adjust or lock.", act(2, TableAction.LEFT));
    }

    @Test
    void theNeedleStepsByFiveOrOneWithinItsBounds() {
        start();
        assertNull(act(0, TableAction.MAIN));
        assertNull(act(1, TableAction.LEFT));
        assertNull(act(1, TableAction.LEFT, true));
        // The needle starts at 100 (the saved JSON holds "needleStep":100). A coarse LEFT gives 95
        // and a fine one 94.
        assertEquals(94, view().needleStep());
        for (int i = 0; i < 30; i++) act(1, TableAction.RIGHT);
        // Thirty coarse steps from 94 would reach 244, so the needle is clamped at 200.
        assertEquals(200, view().needleStep());
        long revision = view().revision();
        assertNull(act(1, TableAction.RIGHT));
        // A press at the bound is accepted with null but changes nothing, so the revision stays
        // the same.
        assertEquals(revision, view().revision());
    }

    @Test
    void theLockTakesTwoPressesBySamePlayerBeforeTheDeadline() {
        start();
        assertNull(act(0, TableAction.MAIN));
        assertNull(act(1, TableAction.LOCK));
        assertEquals(seat(1), view().confirming());
        assertEquals("Press again to confirm", view().instruction());
        // Adding exactly CONFIRM_NANOS reaches the deadline, and tick returns true because it
        // cleared the pending confirmation.
        now += TableSession.CONFIRM_NANOS;
        assertTrue(session.tick(now));
        assertNull(view().confirming());
        assertNull(act(1, TableAction.LOCK));
        // Moving the needle cancels a pending lock, so the two presses must come with no move
        // between them.
        assertNull(act(1, TableAction.RIGHT));
        assertNull(view().confirming());
        assertNull(act(1, TableAction.LOCK));
        // One nanosecond short of the deadline the second press still counts, and the reveal
        // starts.
        now += TableSession.CONFIRM_NANOS - 1;
        assertNull(act(1, TableAction.LOCK));
        assertEquals(TablePhase.REVEAL, view().phase());
        assertNotNull(view().revealedTarget());
    }

    @Test
    void theRevealLasts24TicksThenTheResultOrTheGameOver() {
        start();
        assertNull(act(0, TableAction.MAIN));
        assertNull(act(1, TableAction.LOCK));
        assertNull(act(1, TableAction.LOCK));
        int points = view().points();
        // The 23 ticks leave REVEAL in place, and the 24th returns true and moves the table to
        // RESULT.
        for (int i = 0; i < 23; i++) session.tick(now);
        assertEquals(TablePhase.REVEAL, view().phase());
        assertTrue(session.tick(now));
        assertEquals(TablePhase.RESULT, view().phase());
        // Team A started at 0, so its score equals the points of this round.
        assertEquals(points, view().scoreA());
        // In RESULT only the host, P0, can start the next round.
        assertEquals("Waiting for the host.", act(1, TableAction.MAIN));
        assertNull(act(0, TableAction.MAIN));
        assertEquals(seat(2), view().clueGiver());
        assertEquals(0, view().guessingTeam());
    }

    @Test
    void theGameEndsAtTheGoalAndPlayAgainResets() {
        start();
        // Patching the save gives team A 9 points, so one exact round must reach the goal without
        // playing earlier rounds.
        String saved = session.save().replace("\"scoreA\":0", "\"scoreA\":9");
        TableSession late = TableSession.load(saved);
        UUID giver = late.publicView().clueGiver();
        UUID guesser = late.publicView().members().stream().filter(m -> m.team() == 0 && !m.id().equals(giver)).findFirst().orElseThrow().id();
        // The target scaled by 200 and rounded gives the needle step the guesser aims for, on the
        // 0 to 200 scale the needle uses.
        int want = (int) Math.round(late.privateTarget(giver) * 200);
        assertNull(late.act(giver, "g", TableAction.MAIN, false, now, random, PROMPTS));
        // The loop takes coarse steps while 5 or more away and fine steps within 4, so it lands on
        // want exactly and never overshoots.
        while (late.publicView().needleStep() != want)
            late.act(guesser, "p", late.publicView().needleStep() > want ? TableAction.LEFT : TableAction.RIGHT, Math.abs(late.publicView().needleStep() - want) < 5, now, random, PROMPTS);
        late.act(guesser, "p", TableAction.LOCK, false, now, random, PROMPTS);
        late.act(guesser, "p", TableAction.LOCK, false, now, random, PROMPTS);
        for (int i = 0; i < 24; i++) late.tick(now);
        // 9 plus the 4 points of the exact hit gives 13, which passes the goal of 10.
        assertEquals(13, late.publicView().scoreA());
        assertEquals(TablePhase.GAME_OVER, late.publicView().phase());
        assertEquals("Team A wins! Host: Play Again.", late.publicView().instruction());
        // late was loaded from session's save, so seat(0) is still the host P0, and its MAIN in
        // GAME_OVER returns the table to LOBBY with the scores reset.
        assertNull(late.act(seat(0), "P0", TableAction.MAIN, false, now, random, PROMPTS));
        assertEquals(TablePhase.LOBBY, late.publicView().phase());
        assertEquals(0, late.publicView().scoreA());
    }

    @Test
    void losingTheClueGiverRestartsTheRoundWithoutAdvancingTheRotation() {
        start();
        int round = view().round();
        long token = view().roundToken();
        // Only the roundToken goes up while the round number is kept, so a restarted round can be
        // told apart from the one it replaces.
        session.remove(Set.of(seat(0)), random, PROMPTS);
        assertEquals(round, view().round());
        assertEquals(token + 1, view().roundToken());
        assertEquals(TablePhase.CLUE, view().phase());
        // A alone with P1 now: P1 gives the clue and B guesses.
        assertEquals(seat(1), view().clueGiver());
        assertEquals(1, view().guessingTeam());
        // With P2 gone, team B is empty, so the table drops back to LOBBY.
        session.remove(Set.of(seat(2)), random, PROMPTS);
        assertEquals(TablePhase.LOBBY, view().phase());
    }

    @Test
    void savedTablesAreValidatedAndRepaired() {
        start();
        assertEquals(view().tableId(), TableSession.load(session.save()).publicView().tableId());
        // A JSON null is rejected with IllegalArgumentException, as are the out-of-range goal 7
        // and needle step 201 below.
        assertThrows(IllegalArgumentException.class, () -> TableSession.load("null"));
        assertThrows(IllegalArgumentException.class, () -> TableSession.load(session.save().replace("\"goal\":10", "\"goal\":7")));
        assertThrows(IllegalArgumentException.class, () -> TableSession.load(session.save().replace("\"needleStep\":100", "\"needleStep\":201")));
        // A missing host is repaired on load, here to P0, instead of failing.
        assertEquals(seat(0), TableSession.load(session.save().replaceAll("\"host\":\"[^\"]+\",", "")).publicView().host());
        // A missing clue giver is not chosen again. The loaded table falls back to LOBBY.
        assertEquals(TablePhase.LOBBY, TableSession.load(session.save().replaceAll("\"clueGiver\":\"[^\"]+\",", "")).publicView().phase());
    }
}
