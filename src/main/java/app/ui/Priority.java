/*
 * Four priority constants; declaration order sets their ordinals, IMMEDIATE first.
 */
package app.ui;

public enum Priority {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW
}
