package dev.talnonia.table;

/** Front-panel controls of the wavelength table. */
public enum TableAction {
    /**
     * Each constant has exactly one rectangle in TableDesign.CONTROLS.
     */
    TEAM_A,
    TEAM_B,
    GOAL,
    MAIN,
    LEFT,
    RIGHT,
    LOCK
}
