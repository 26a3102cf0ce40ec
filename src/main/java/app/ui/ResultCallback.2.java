package app.ui;

/**
 * Callers report either completion or an error with a numeric code and reason.
 */
public interface ResultCallback {
    void onComplete(boolean success, String message);

    void onError(int code, String message, int reason);
}
