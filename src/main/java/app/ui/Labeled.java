/*
 * Contract for objects that expose a text label through getLabel.
 */
package app.ui;

public interface Labeled {
    String getLabel();
}
