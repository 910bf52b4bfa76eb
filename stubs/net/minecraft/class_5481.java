// Stand-in for Minecraft 1.20.1: class_5481 (OrderedText), one wrapped line.
package net.minecraft;

public record class_5481(String text) {}
