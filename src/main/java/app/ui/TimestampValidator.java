/*
 * Checks that a start/stop pair is positive and strictly increasing, and joins every failed rule
 * into one exception message.
 */
package app.ui;

public class TimestampValidator {

    static void validateTimestamps(long start, long stop) {
        String error = "";
        if (start <= 0) {
            error += "start timestamp have to be in a positive range; ";
        }
        if (stop <= 0) {
            error += "stop timestamp have to be in a positive range; ";
        }
        if (stop <= start) {
            error += "stop timestamp should be bigger than the start timestamp; ";
        }
        // Any failed rule makes the text longer than one character; for example start 5 and stop 5
        // fail only the ordering rule.
        if (error.length() > 1) {
            throw new IllegalArgumentException("Invalid timestamps " + error);
        }
    }
}
