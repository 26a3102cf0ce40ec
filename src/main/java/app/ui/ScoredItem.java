/*
 * Ranks items by width plus height: 3×4 beats 5×1, 7 to 6.
 */
package app.ui;

public class ScoredItem {
    int width, height;
    boolean isLargerThan(ScoredItem other) {
        return width + height > other.width + other.height;
    }
}
