package app.ui;

/**
 * Told when the SDK's cell monitoring should refresh (onRefresh) or start over (onReset).
 */
public interface Callback {

    void onRefresh();

    void onReset();
}
