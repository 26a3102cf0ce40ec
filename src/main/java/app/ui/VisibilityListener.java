package app.ui;

/**
 * Told when the host app comes to the foreground or goes to the background.
 */
public interface VisibilityListener {

    void onForeground();

    void onBackground();
}
