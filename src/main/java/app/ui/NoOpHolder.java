package app.ui;

/**
 * Holder type with no members.
 */
public class NoOpHolder {
}
