package app.ui;

/** Finds the chart value under a touch point. */
public interface Highlighter {

    /** The highlight for the touch at (x, y) in pixels, or null when no value is there. */
    Highlight getHighlight(float x, float y);
}
