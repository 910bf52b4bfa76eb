/*
 * Read-only snapshot of one board for one viewer, with the target already hidden or shown, plus
 * lookups for seated members and guessing rights.
 */
package dev.talnonia.game;

import java.util.List;
import java.util.UUID;

public record BoardView(UUID boardId, long roundToken, Phase phase, List<Member> members, UUID host, UUID clueGiver,
                        int activeTeam, int guessingTeam, int scoreA, int scoreB, int winningScore, int round,
                        SpectrumPrompt prompt, String clue, double needle, Double visibleTarget, int points,
                        int phaseTicks, boolean practice, String notice) {
    public Member member(UUID id) { return members.stream().filter(m -> m.id().equals(id)).findFirst().orElse(null); }
    /**
     * A player may guess only during GUESS and only on the guessing team; the clue giver is
     * excluded unless the board is in practice mode.
     */
    public boolean canGuess(UUID id) { Member m = member(id); return phase == Phase.GUESS && m != null && m.team() == guessingTeam && (practice || !id.equals(clueGiver)); }
    /**
     * Unseated ids fall back to the generic "a player".
     */
    public String name(UUID id) { Member m = member(id); return m == null ? "a player" : m.name(); }
}
