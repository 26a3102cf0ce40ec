/*
 * Declares a single source of character text for callers to read.
 */
package app.ui;

public interface TextSupplier {
    public CharSequence getText();
}
