/*
 * Tests whether value lies in min..max with both ends included, so isInRange(10, 5, 10) is true.
 */
package app.ui;

public class RangeChecker {

    public static boolean isInRange(long value, long min, long max) {
        return (value >= min && value <= max);
    }

}
