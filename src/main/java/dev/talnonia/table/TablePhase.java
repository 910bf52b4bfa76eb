/*
 * Stages of a table round in order; revealed() is true for the last three.
 */
package dev.talnonia.table;

public enum TablePhase {
    LOBBY,
    CLUE,
    GUESS,
    REVEAL,
    RESULT,
    GAME_OVER;

    public boolean revealed() {
        return this == REVEAL || this == RESULT || this == GAME_OVER;
    }
}
