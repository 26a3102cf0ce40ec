/*
 * Static integer range helpers: half-open ranges, descending progressions, and clamping a value to
 * bounds.
 */
package app.ui;

import kotlin.ranges.IntProgression;

public class RangesKt extends RangeBase {
    public static final IntRange until(int from, int to) {
        // Computing to - 1 would overflow at Integer.MIN_VALUE, so an empty range is returned
        // there. Otherwise until(0, 3) gives 0..2, and until(3, 3) gives the empty range 3..2.
        if (to <= Integer.MIN_VALUE) {
            return IntRange.Companion.getEmptyRange();
        }
        return new IntRange(from, to - 1);
    }

    public static final IntProgression downTo(int startInclusive, int endInclusive) {
        // A step of -1 counts down; for example, downTo(5, 2) gives 5, 4, 3, 2.
        return IntProgression.Companion.fromClosedRange(startInclusive, endInclusive, -1);
    }

    public static final int coerceIn(int receiver, int minimumValue, int maximumValue) {
        // For example, coerceIn(15, 0, 10) gives 10 and coerceIn(-3, 0, 10) gives 0. A minimum
        // above the maximum throws, whatever the value.
        if (minimumValue <= maximumValue) {
            receiver = receiver < minimumValue ? minimumValue : receiver > maximumValue ? maximumValue : receiver;
        } else {
            StringBuilder message = new StringBuilder();
            message.append("Cannot coerce value to an empty range: maximum ");
            message.append(maximumValue);
            message.append(" is less than minimum ");
            message.append(minimumValue);
            message.append('.');
            throw new IllegalArgumentException(message.toString());
        }
        return receiver;
    }

    public static final int coerceAtMost(int receiver, int maximumValue) {
        return receiver > maximumValue ? maximumValue : receiver;
    }

    public static final int coerceAtLeast(int receiver, int minimumValue) {
        return receiver < minimumValue ? minimumValue : receiver;
    }
}
