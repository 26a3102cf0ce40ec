package app.ui;

/**
 * Receives progress of a running SDK task: the current value, and the range it moves in.
 */
public interface CallStatusCallback {

    void onStateChange(int progress);

    /**
     * Gives the bounds the progress values are reported against.
     */
    void onFlagChange(int min, int max);
}
