package dev.talnonia.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import org.junit.jupiter.api.Test;

/** The board's rules: GameSession, Scoring and SessionCodec. */
class GameSessionTest {
    static final List<SpectrumPrompt> PROMPTS = List.of(new SpectrumPrompt("a", "Cold", "Hot", ""), new SpectrumPrompt("b", "Soft", "Hard", ""), new SpectrumPrompt("c", "Slow", "Fast", ""));
    private final Random random = new Random(7);
    private final GameSession session = new GameSession();
    private final List<UUID> ids = new ArrayList<>();

    private UUID seat(int n) { while (ids.size() <= n) ids.add(UUID.randomUUID()); return ids.get(n); }
    private String act(int who, Action action) { return act(who, action, 0, ""); }
    private String act(int who, Action action, double value, String text) { return session.act(seat(who), "P" + who, action, value, text, false, random, PROMPTS); }
    private void join(int... who) { for (int w : who) assertNull(act(w, Action.JOIN)); }
    private BoardView view() { return session.publicView(); }
    private void tick(int n) { for (int i = 0; i < n; i++) session.tick(); }

    @Test
    void joiningBalancesTeamsAndCapsSeats() {
        join(0, 1, 2);
        assertEquals(List.of(0, 1, 0), view().members().stream().map(Member::team).toList());
        assertEquals("You are already seated.", act(0, Action.JOIN));
        assertEquals(seat(0), view().host());
        for (int i = 3; i < 16; i++) join(i);
        assertEquals("All sixteen seats are occupied.", act(16, Action.JOIN));
        assertEquals("That team already has eight players.", act(0, Action.SWITCH_TEAM));
        assertEquals("Join the game first.", act(16, Action.LEAVE));
    }

    @Test
    void onlyTheHostStartsChangesTheGoalDealsAndResets() {
        join(0);
        assertEquals("Seat at least one player on each team.", act(0, Action.START));
        assertEquals("Solo practice requires an operator and exactly one seated player.", act(0, Action.PRACTICE));
        join(1);
        assertEquals("Only the host can change the lobby goal.", act(1, Action.GOAL));
        assertEquals("Waiting for the host to start.", act(1, Action.START));
        assertEquals("Only the host can end or reset this game.", act(1, Action.RESET));
        assertNull(act(0, Action.START));
        assertEquals("A game is underway. You can watch, or join the next game.", act(2, Action.JOIN));
        assertEquals("Teams can only change in the lobby.", act(1, Action.SWITCH_TEAM));
        assertEquals("The game has already started.", act(0, Action.START));
        assertEquals("Finish this round first.", act(0, Action.NEXT));
        assertEquals(Phase.CLUE, view().phase());
        assertNull(act(0, Action.RESET));
        assertEquals(Phase.WAITING, view().phase());
    }

    @Test
    void practiceNeedsAnOperatorSeatedAlone() {
        join(0);
        assertNull(session.act(seat(0), "P0", Action.PRACTICE, 0, "", true, random, PROMPTS));
        assertEquals(Phase.CLUE, view().phase());
        assertEquals(seat(0), view().clueGiver());
        assertEquals(0, view().guessingTeam());
    }

    @Test
    void cluesRotateWithinEachTeamAndALoneClueGiversClueGoesToTheOtherTeam() {
        join(0, 1, 2);
        assertNull(act(0, Action.START));
        assertEquals(seat(0), view().clueGiver());
        assertEquals(0, view().guessingTeam());
        assertEquals("Only the guessing team can move or lock the needle now.", act(0, Action.ADJUST, .4, ""));
        assertNull(act(0, Action.SUBMIT_CLUE, 0, "clue"));
        assertEquals("That needle position is invalid.", act(2, Action.ADJUST, Double.NaN, ""));
        assertEquals("That needle position is invalid.", act(2, Action.ADJUST, 1.01, ""));
        assertEquals("Only the guessing team can move or lock the needle now.", act(1, Action.LOCK, .4, ""));
        assertNull(act(2, Action.LOCK, .4, ""));
        tick(Rules.LOCK_TICKS + Rules.REVEAL_TICKS);
        assertNull(act(0, Action.NEXT));
        // Team B has one player: B gives the clue and A guesses.
        assertEquals(seat(1), view().clueGiver());
        assertEquals(0, view().guessingTeam());
        assertNull(act(1, Action.SUBMIT_CLUE, 0, "clue"));
        assertNull(act(0, Action.LOCK, .4, ""));
        tick(Rules.LOCK_TICKS + Rules.REVEAL_TICKS);
        assertNull(act(0, Action.NEXT));
        assertEquals(seat(2), view().clueGiver());
    }

    @Test
    void timedPhasesScoreForTheClueGiversTeamAndEndAtTheGoal() {
        join(0, 1);
        assertNull(act(0, Action.START));
        double target = session.view(seat(0)).visibleTarget();
        assertNull(act(0, Action.SUBMIT_CLUE, 0, "clue"));
        assertNull(act(1, Action.LOCK, target, ""));
        tick(Rules.LOCK_TICKS - 1);
        assertEquals(Phase.LOCKED, view().phase());
        tick(1);
        assertEquals(Phase.REVEAL, view().phase());
        tick(Rules.REVEAL_TICKS - 1);
        assertEquals(Phase.REVEAL, view().phase());
        tick(1);
        assertEquals(Phase.ROUND_END, view().phase());
        assertEquals(4, view().scoreA());
        assertEquals(0, view().scoreB());
        for (int round = 0; view().phase() != Phase.GAME_OVER; round++) {
            assertNull(act(0, Action.NEXT));
            int giver = round % 2 == 0 ? 1 : 0;
            target = session.view(seat(giver)).visibleTarget();
            assertNull(act(giver, Action.SUBMIT_CLUE, 0, "clue"));
            assertNull(act(1 - giver, Action.LOCK, target, ""));
            tick(Rules.LOCK_TICKS + Rules.REVEAL_TICKS);
        }
        assertEquals(12, view().scoreA());
        assertEquals(8, view().scoreB());
    }

    @Test
    void theSamePromptNeverComesTwiceInARow() {
        Random sameDraw = new Random() { @Override public int nextInt(int bound) { return 0; } };
        join(0, 1);
        assertNull(session.act(seat(0), "P0", Action.START, 0, "", false, sameDraw, PROMPTS));
        assertEquals("a", view().prompt().id());
        assertNull(session.act(seat(0), "P0", Action.SUBMIT_CLUE, 0, "x", false, sameDraw, PROMPTS));
        assertNull(session.act(seat(1), "P1", Action.LOCK, .5, "", false, sameDraw, PROMPTS));
        tick(Rules.LOCK_TICKS + Rules.REVEAL_TICKS);
        assertNull(session.act(seat(0), "P0", Action.NEXT, 0, "", false, sameDraw, PROMPTS));
        assertEquals("b", view().prompt().id());
    }

    @Test
    void removingPlayersPassesTheHostReturnsToTheLobbyOrDealsAgain() {
        join(0, 1, 2, 3);
        assertNull(act(0, Action.START));
        long token = view().roundToken();
        session.remove(Set.of(seat(0)), random, PROMPTS);
        assertEquals(seat(1), view().host());
        assertEquals(seat(2), view().clueGiver());
        assertNotEquals(token, view().roundToken());
        assertEquals("The clue giver left. A fresh spectrum and secret target have been dealt.", view().notice());
        session.remove(Set.of(seat(2)), random, PROMPTS);
        assertEquals(Phase.WAITING, view().phase());
        assertEquals(2, view().members().size());
    }

    @Test
    void theTargetIsShownToTheClueGiverInClueAndToEveryoneFromReveal() {
        join(0, 1);
        assertNull(act(0, Action.START));
        assertNull(view().visibleTarget());
        assertNull(session.view(seat(1)).visibleTarget());
        assertNotNull(session.view(seat(0)).visibleTarget());
        assertNull(act(0, Action.SUBMIT_CLUE, 0, "clue"));
        assertNull(session.view(seat(0)).visibleTarget());
        assertNull(act(1, Action.LOCK, .5, ""));
        tick(Rules.LOCK_TICKS);
        assertNotNull(view().visibleTarget());
    }

    @Test
    void cluesAreCleanedAndCut() {
        assertEquals("a b", GameSession.sanitizeClue("  a\u0007 §b\u200B\u2028 "));
        assertEquals("x".repeat(80), GameSession.sanitizeClue("x".repeat(90)));
        assertEquals("", GameSession.sanitizeClue(null));
        join(0, 1);
        assertNull(act(0, Action.START));
        assertEquals("Enter a clue before submitting.", act(0, Action.SUBMIT_CLUE, 0, " \u0000 "));
        assertEquals("Only the clue giver can submit a clue now.", act(1, Action.SUBMIT_CLUE, 0, "clue"));
    }

    @Test
    void scoringBandsIncludeTheirEdges() {
        assertEquals(4, Scoring.points(.5, .525));
        assertEquals(3, Scoring.points(.5, .5251));
        assertEquals(3, Scoring.points(.5, .565));
        assertEquals(2, Scoring.points(.5, .61));
        assertEquals(0, Scoring.points(.5, .6101));
        assertEquals(0, Scoring.points(Double.NaN, .5));
    }

    @Test
    void savedSessionsAreValidatedAndRepaired() {
        join(0, 1);
        assertNull(act(0, Action.START));
        GameSession loaded = SessionCodec.load(SessionCodec.save(session));
        assertEquals(session.view(seat(0)), loaded.view(seat(0)));
        assertThrows(IllegalArgumentException.class, () -> SessionCodec.load(""));
        assertThrows(IllegalArgumentException.class, () -> SessionCodec.load(SessionCodec.save(session).replace("\"scoreA\":0", "\"scoreA\":-1")));
        assertThrows(IllegalArgumentException.class, () -> SessionCodec.load(SessionCodec.save(session).replace("\"team\":1", "\"team\":2")));
        String noHost = SessionCodec.save(session).replaceAll("\"host\":\"[^\"]+\",", "");
        assertEquals(seat(0), SessionCodec.load(noHost).publicView().host());
        String noClueGiver = SessionCodec.save(session).replaceAll("\"clueGiver\":\"[^\"]+\",", "");
        assertEquals(Phase.WAITING, SessionCodec.load(noClueGiver).phase());
    }
}
