/*
 * Fixed limits and timings for the board, shared by session and scoring.
 */
package dev.talnonia.game;

public final class Rules {
    public static final int WINNING_SCORE = 10;
    public static final int MAX_PLAYERS = 16;
    public static final int MAX_CLUE_LENGTH = 80;
    /**
     * Scoring band half-widths: within 0.025 scores 4, within 0.065 scores 3, within 0.110 scores
     * 2, and anything farther scores 0.
     */
    public static final double CENTER_WIDTH = 0.025;
    public static final double MIDDLE_WIDTH = 0.065;
    public static final double OUTER_WIDTH = 0.110;
    /**
     * Durations counted in GameSession.tick calls.
     */
    public static final int LOCK_TICKS = 10;
    public static final int REVEAL_TICKS = 24;
    public static final double INTERACTION_DISTANCE = 8.0;
    public static final int NEEDLE_INTERVAL_TICKS = 2;
    private Rules() {}
}
