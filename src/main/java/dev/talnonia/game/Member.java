/*
 * One seated player, with team 0 shown as A and team 1 as B.
 */
package dev.talnonia.game;

import java.util.UUID;

public record Member(UUID id, String name, int team) {}
