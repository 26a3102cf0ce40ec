package app.ui;

/**
 * Told when a position (an index or timestamp in the SDK's records) changes or is removed.
 */
public interface PositionListener {

    void onPositionChanged(long position);

    /**
     * Receives the removed position, in the same units as onPositionChanged.
     */
    void onPositionRemoved(long position);
}
