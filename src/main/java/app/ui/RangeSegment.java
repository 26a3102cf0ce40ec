package app.ui;

/** The value range one segment of a stacked bar covers, from its bottom to its top. */
public final class RangeSegment {

    public float from;
    public float to;

    public RangeSegment(float from, float to) {
        this.from = from;
        this.to = to;
    }

    /** Whether {@code value} lies inside the segment (the top end excluded). */
    public boolean contains(float value) {
        // from is excluded and to is included: with from 0 and to 5, contains(0) is false and
        // contains(5) is true.
        return value > from && value <= to;
    }
}
