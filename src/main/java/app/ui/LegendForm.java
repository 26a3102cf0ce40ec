package app.ui;

/** The shape a data set's legend entry is drawn with; DEFAULT takes the legend's own shape. */
public enum LegendForm {
    NONE,
    EMPTY,
    /**
     * An entry with DEFAULT is drawn with the shape the legend itself uses.
     */
    DEFAULT,
    SQUARE,
    CIRCLE,
    LINE
}
