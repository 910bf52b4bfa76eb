// Stand-in for Minecraft 1.20.1: class_3298 (Resource), one file of a data pack.
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public record class_3298(Path file) {
    public BufferedReader method_43039() throws IOException { return Files.newBufferedReader(file, StandardCharsets.UTF_8); }
}
