/*
 * Callback pair that reports either an error message or successful completion.
 */
package app.ui;

public interface ResultListener {
    void onError(String msg);
    void onComplete();
}
