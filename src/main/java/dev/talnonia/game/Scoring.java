/*
 * Turns the distance from needle to target into points using the bands in Rules, giving 0 for
 * non-finite input.
 */
package dev.talnonia.game;

public final class Scoring {
    private Scoring() {}
    public static int points(double needle, double target) {
        if (!Double.isFinite(needle) || !Double.isFinite(target)) return 0;
        double distance = Math.abs(needle - target);
        // The 1e-9 slack lets a distance exactly on a band edge, such as 0.525 against 0.5, count
        // even if the subtraction lands a hair above.
        if (distance <= Rules.CENTER_WIDTH + 1.0e-9) return 4;
        if (distance <= Rules.MIDDLE_WIDTH + 1.0e-9) return 3;
        if (distance <= Rules.OUTER_WIDTH + 1.0e-9) return 2;
        return 0;
    }
}
