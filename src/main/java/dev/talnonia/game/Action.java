/*
 * Names each request a player can send to GameSession.act.
 */
package dev.talnonia.game;

public enum Action { JOIN, LEAVE, SWITCH_TEAM, START, PRACTICE, SUBMIT_CLUE, ADJUST, LOCK, NEXT, RESET, CLOSE, GOAL }
