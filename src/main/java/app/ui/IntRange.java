package app.ui;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.IntProgression;

/**
 * A range of values of type `Int`.
 */
public final class IntRange extends IntProgression {

    /**
     * Exposes the shared empty range.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final IntRange getEmptyRange() {
            return IntRange.getEMPTY();
        }
    }

    public Integer getStart() {
        return getFirst();
    }

    public Integer getEndInclusive() {
        return getLast();
    }
    public static final Companion Companion = new Companion(null);
    /**
     * 1..0 is empty because its first value exceeds its last.
     */
    private static final IntRange EMPTY = new IntRange(1, 0);

    /**
     * Creates a range from the specified [start] and [endInclusive] values.
     */
    public IntRange(final int start, final int endInclusive) {

        super(start, endInclusive, 1);
    }

    /**
     * Checks whether the range is empty.
     *
     * The range is empty if its start value is greater than the end value.
     */
    @Override
    public boolean isEmpty() {
        return getFirst() > getLast();
    }

    @Override
    public boolean equals(final Object o) {
        // All empty ranges are equal whatever their bounds, so 5..1 equals 1..0.
        return o instanceof IntRange && (isEmpty() && ((IntRange) o).isEmpty() || getFirst() == ((IntRange) o).getFirst() && getLast() == ((IntRange) o).getLast());
    }

    @Override
    public int hashCode() {
        // Empty ranges share -1 to stay consistent with equals. For example, 2..5 hashes to 31*2+5
        // = 67.
        return isEmpty() ? -1 : 31 * getFirst() + getLast();
    }

    @Override
    public String toString() {
        // Empty ranges print their raw bounds, e.g. 1..0.
        return getFirst() + ".." + getLast();
    }

    public static final IntRange getEMPTY() {
        return EMPTY;
    }
}
