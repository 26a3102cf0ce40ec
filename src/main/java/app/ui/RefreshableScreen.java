/*
 * A single callback with no arguments or result; each implementer chooses how to reload.
 */
package app.ui;

/**
 * Implemented by screens that can reload their content on request.
 */
public interface RefreshableScreen {
    void onRefresh();
}
