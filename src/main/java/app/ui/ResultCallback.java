package app.ui;

/**
 * Receives item selections and menu changes.
 * Callers report either completion or an error with a numeric code and reason.
 */
public interface ResultCallback
{
    void onItemSelected(DigestUpdatable item, Widget<?> toolbar);
    void onMenuChanged(MenuAction action, DigestUpdatable data);

    void onComplete(boolean success, String message);

    void onError(int code, String message, int reason);
}
