package app.ui;

/**
 * Contract for a span given as a start and an end value; it places no ordering rule on the two.
 */
public interface TimeInterval {
    long getStart();
    long getEnd();
}
