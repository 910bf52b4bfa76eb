/*
 * Board phases in order of play, with the target public from REVEAL onward.
 */
package dev.talnonia.game;

public enum Phase { WAITING, CLUE, GUESS, LOCKED, REVEAL, ROUND_END, GAME_OVER;
    public boolean targetIsPublic() { return this == REVEAL || this == ROUND_END || this == GAME_OVER; }
}
