/*
 * One spectrum card, made of an id, two opposite end labels and a category.
 */
package dev.talnonia.game;

public record SpectrumPrompt(String id, String left, String right, String category) {
    /**
     * The category may be blank but not null; the length caps also bound prompts read from saves
     * and data files.
     */
    public boolean valid() {
        return id != null && !id.isBlank() && id.length() <= 100
                && left != null && !left.isBlank() && left.length() <= 36
                && right != null && !right.isBlank() && right.length() <= 36
                && category != null && category.length() <= 30;
    }
}
