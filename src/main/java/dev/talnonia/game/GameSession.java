/*
 * Holds the full state of one board and moves it through a phase machine. act checks each player
 * request and either returns a refusal message or changes state and returns null; tick drives the
 * timed LOCKED and REVEAL phases and scores the round; remove handles departures. beginRound
 * rotates the clue giver within the active team and deals a prompt and hidden target, while view
 * hides that target except where the phase allows it. Gson serializes the object whole, so
 * validateLoaded must run on every loaded copy to reject or repair bad state.
 */
package dev.talnonia.game;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public final class GameSession {
    private UUID boardId = UUID.randomUUID();
    /**
     * roundToken grows on every reset and every new round, so views from different rounds carry
     * different tokens.
     */
    private long roundToken; private Phase phase = Phase.WAITING;
    private List<Member> members = new ArrayList<>(); private UUID host, clueGiver;
    private int activeTeam, guessingTeam, scoreA, scoreB, winningScore = Rules.WINNING_SCORE, round;
    /**
     * Per-team counts of rounds that team has led; beginRound takes them modulo team size to pick
     * the clue giver, and reset zeroes them.
     */
    private int rotationA, rotationB;
    private SpectrumPrompt prompt = new SpectrumPrompt("welcome", "Trust your", "intuition", "Welcome");
    /**
     * target is the secret spot, set in [0.12, 0.88) each round; needle is the guess in [0, 1] and
     * starts at the middle.
     */
    private String clue = ""; private double needle = .5, target; private int points, phaseTicks; private boolean practice;
    private String notice = "Join a team. Gather at least two players, then let the host start.";
    public BoardView publicView() { return view(null); }
    public Phase phase() { return phase; }
    /**
     * The target shows to everyone in REVEAL, ROUND_END and GAME_OVER, and during CLUE only to the
     * clue giver; publicView passes null, so it sees the target only in the public phases. The
     * members list is copied, so later roster changes do not reach an existing view.
     */
    public BoardView view(UUID viewer) { Double visible = phase.targetIsPublic() || (phase == Phase.CLUE && Objects.equals(clueGiver, viewer)) ? target : null; return new BoardView(boardId, roundToken, phase, List.copyOf(members), host, clueGiver, activeTeam, guessingTeam, scoreA, scoreB, winningScore, round, prompt, clue, needle, visible, points, phaseTicks, practice, notice); }

    /**
     * Returns null on success or the message to show on refusal. Only JOIN works for unseated
     * players; value is read only by ADJUST and LOCK, text only by SUBMIT_CLUE, and operator only
     * by PRACTICE.
     */
    public String act(UUID player, String name, Action action, double value, String text, boolean operator, Random random, List<SpectrumPrompt> prompts) {
        Member self = find(player);
        if (action == Action.JOIN) {
            if (self != null) return "You are already seated.";
            if (phase != Phase.WAITING) return "A game is underway. You can watch, or join the next game.";
            if (members.size() >= Rules.MAX_PLAYERS) return "All sixteen seats are occupied.";
            // The size is read before the add, so a tie goes to team A: with 2 on A and 1 on B, 2
            // <= 1 fails and the newcomer sits on B.
            int a = team(0).size(); members.add(new Member(player, name, a <= members.size() - a ? 0 : 1));
            // The first player seated on an empty board becomes host.
            if (host == null) host = player; return null;
        }
        if (self == null) return "Join the game first.";
        // LEAVE goes through remove so host handover and round recovery also apply to voluntary
        // exits.
        if (action == Action.LEAVE) { remove(Set.of(player), random, prompts); return null; }
        if (action == Action.SWITCH_TEAM) {
            if (phase != Phase.WAITING) return "Teams can only change in the lobby.";
            if (team(1 - self.team()).size() >= 8) return "That team already has eight players.";
            // Member is a record, so switching replaces the entry in place and keeps the seating
            // order.
            members.set(members.indexOf(self), new Member(player, self.name(), 1 - self.team())); return null;
        }
        if (action == Action.RESET) { if (!Objects.equals(host, player)) return "Only the host can end or reset this game."; reset(); return null; }
        // The goal cycles upward by five and wraps from 20 to 5: from the default 10 it goes 15,
        // 20, 5, 10.
        if (action == Action.GOAL) { if (!Objects.equals(host, player) || phase != Phase.WAITING) return "Only the host can change the lobby goal."; winningScore = winningScore == 20 ? 5 : winningScore + 5; return null; }
        if (action == Action.START || action == Action.PRACTICE) {
            if (!Objects.equals(host, player)) return "Waiting for the host to start.";
            if (phase != Phase.WAITING) return "The game has already started.";
            // Practice needs PRACTICE, an operator and exactly one seated player; START always
            // clears the flag.
            practice = action == Action.PRACTICE && operator && members.size() == 1;
            if (action == Action.PRACTICE && !practice) return "Solo practice requires an operator and exactly one seated player.";
            if (!practice && (members.size() < 2 || team(0).isEmpty() || team(1).isEmpty())) return "Seat at least one player on each team.";
            // The host's own team gives the first clue.
            activeTeam = self.team(); beginRound(random, prompts); return null;
        }
        if (action == Action.SUBMIT_CLUE) {
            if (phase != Phase.CLUE || !player.equals(clueGiver)) return "Only the clue giver can submit a clue now.";
            String clean = sanitizeClue(text); if (clean.isBlank()) return "Enter a clue before submitting.";
            // guessingTeam can differ from activeTeam when the clue giver's team has only one
            // member.
            clue = clean; transition(Phase.GUESS); notice = "Team " + letter(guessingTeam) + ": discuss the clue, then position the needle."; return null;
        }
        if (action == Action.ADJUST || action == Action.LOCK) {
            // A fresh view is built so the guessing rules live only in BoardView.canGuess.
            if (!view(player).canGuess(player)) return "Only the guessing team can move or lock the needle now.";
            if (!Double.isFinite(value) || value < 0 || value > 1) return "That needle position is invalid.";
            // LOCK also stores the sent value, so the locked guess is the position sent with it.
            needle = value; if (action == Action.LOCK) { transition(Phase.LOCKED); notice = "Guess locked. Here comes the reveal…"; } return null;
        }
        // Outside practice the clue-giving team alternates; GAME_OVER is not ROUND_END, so after a
        // win only RESET leaves it.
        if (action == Action.NEXT) { if (phase != Phase.ROUND_END) return "Finish this round first."; if (!player.equals(host)) return "Waiting for the host to deal the next spectrum."; if (!practice) activeTeam = 1 - activeTeam; beginRound(random, prompts); return null; }
        return "That action is unavailable.";
    }

    /**
     * Each call counts one tick and returns true only when the phase changed: LOCKED lasts 10
     * calls, REVEAL 24.
     */
    public boolean tick() {
        if (phase == Phase.LOCKED && ++phaseTicks >= Rules.LOCK_TICKS) { transition(Phase.REVEAL); notice = "Target revealed!"; return true; }
        if (phase == Phase.REVEAL && ++phaseTicks >= Rules.REVEAL_TICKS) {
            // Points go to the clue-giving team even when the other team guessed; needle 0.50
            // against target 0.54 is 0.04 apart and scores 3.
            points = Scoring.points(needle, target); if (activeTeam == 0) scoreA += points; else scoreB += points;
            // Either score reaching the goal ends the game after this round.
            transition(Math.max(scoreA, scoreB) >= winningScore ? Phase.GAME_OVER : Phase.ROUND_END);
            notice = "Team " + letter(activeTeam) + " scores " + points + (points == 1 ? " point!" : " points!"); return true;
        }
        return false;
    }

    public void remove(Set<UUID> ids, Random random, List<SpectrumPrompt> prompts) {
        // Whether the clue giver left is recorded before removal, because find can no longer
        // locate them afterwards.
        boolean clueGiverLeft = clueGiver != null && ids.contains(clueGiver); members.removeIf(m -> ids.contains(m.id()));
        // The host passes to the earliest-seated remaining member.
        if (ids.contains(host)) host = members.isEmpty() ? null : members.get(0).id();
        // Outside practice, an empty team sends the board back to the lobby; a practice board
        // survives while anyone remains.
        if (members.isEmpty() || (!practice && (team(0).isEmpty() || team(1).isEmpty()))) { reset(); notice = "A seat opened up. Join both teams to start a new game."; }
        else if (clueGiverLeft && (phase == Phase.CLUE || phase == Phase.GUESS)) { beginRound(random, prompts); notice = "The clue giver left. A fresh spectrum and secret target have been dealt."; }
    }

    public void reset() {
        // Members, host and goal survive a reset; scores, rotation, round data and practice are
        // cleared, and the token still advances.
        transition(Phase.WAITING); roundToken++; scoreA = scoreB = round = rotationA = rotationB = 0; needle = .5; target = 0; clue = ""; points = 0; clueGiver = null; practice = false;
        prompt = new SpectrumPrompt("welcome", "Trust your", "intuition", "Welcome");
        notice = "Join both teams, then let the host start. First to " + winningScore + " wins.";
    }

    private void beginRound(Random random, List<SpectrumPrompt> prompts) {
        // An active team that has emptied drops the board back to the lobby instead of dealing.
        List<Member> active = team(activeTeam); if (active.isEmpty()) { reset(); return; }
        // Team A's third round (offset 2) with two members picks index 0; floorMod keeps the index
        // in range even for a negative counter.
        int offset = activeTeam == 0 ? rotationA++ : rotationB++; clueGiver = active.get(Math.floorMod(offset, active.size())).id();
        // With more than one member the team guesses its own clue giver's clue; a lone clue
        // giver's clue goes to the other team, except in practice.
        guessingTeam = practice || active.size() > 1 ? activeTeam : 1 - activeTeam;
        // prompts must be non-empty, since nextInt rejects a zero bound.
        SpectrumPrompt next = prompts.get(random.nextInt(prompts.size()));
        // Drawing the previous prompt again steps to the next entry in the list, so the same
        // spectrum never appears twice in a row when there is a choice.
        if (prompts.size() > 1 && next.id().equals(prompt.id())) next = prompts.get((prompts.indexOf(next) + 1) % prompts.size());
        // The target stays 0.12 away from each edge; a draw of 0.5 gives 0.12 + 0.38 = 0.5.
        prompt = next; target = .12 + random.nextDouble() * .76; needle = .5; clue = ""; points = 0; round++; roundToken++; transition(Phase.CLUE);
        // find cannot return null here, because clueGiver was just taken from the seated members.
        notice = "Waiting for " + find(clueGiver).name() + " to submit a clue.";
    }

    /**
     * Each transition restarts the counter that tick compares against the phase durations.
     */
    private void transition(Phase next) { phase = next; phaseTicks = 0; }
    private Member find(UUID id) { return members.stream().filter(m -> m.id().equals(id)).findFirst().orElse(null); }
    /**
     * Returns a fresh unmodifiable list in seating order.
     */
    private List<Member> team(int index) { return members.stream().filter(m -> m.team() == index).toList(); }
    public static String letter(int team) { return team == 0 ? "A" : "B"; }
    /**
     * Drops control characters, the section sign used for Minecraft text formatting, Unicode
     * format characters and line and paragraph separators. It keeps at most 80 code points before
     * stripping, so leading spaces count toward the limit and the result may be blank.
     */
    public static String sanitizeClue(String input) {
        if (input == null) return "";
        StringBuilder out = new StringBuilder();
        input.codePoints().filter(c -> !Character.isISOControl(c) && c != '§' && Character.getType(c) != Character.FORMAT && c != 0x2028 && c != 0x2029)
                .limit(Rules.MAX_CLUE_LENGTH).forEach(out::appendCodePoint);
        return out.toString().strip();
    }

    /**
     * Out-of-range fields reject the save with IllegalArgumentException; dangling host and
     * clue-giver references are repaired instead.
     */
    public void validateLoaded() {
        if (boardId == null || phase == null || members == null || members.size() > Rules.MAX_PLAYERS || prompt == null || !prompt.valid() || clue == null
                || !Double.isFinite(target) || !Double.isFinite(needle) || needle < 0 || needle > 1 || target < 0 || target > 1
                || scoreA < 0 || scoreB < 0 || winningScore < 5 || winningScore > 20 || activeTeam < 0 || activeTeam > 1 || guessingTeam < 0 || guessingTeam > 1
                || round < 0 || points < 0 || points > 4 || notice == null) throw new IllegalArgumentException("Invalid saved board");
        Set<UUID> unique = new HashSet<>();
        // Null entries, names over 16 characters, team indices outside 0 or 1, and duplicate ids
        // all reject the roster.
        for (Member m : members) if (m == null || m.id() == null || m.name() == null || m.name().length() > 16 || m.team() < 0 || m.team() > 1 || !unique.add(m.id())) throw new IllegalArgumentException("Invalid saved roster");
        if (host == null || find(host) == null) host = members.isEmpty() ? null : members.get(0).id();
        // A game in progress whose clue giver is not seated returns to the lobby.
        if (phase != Phase.WAITING && (clueGiver == null || find(clueGiver) == null)) reset();
        // The clue is sanitized again because saved text never passed through SUBMIT_CLUE.
        if (phaseTicks < 0) phaseTicks = 0; clue = sanitizeClue(clue);
    }
}
