/*
 * Callback marking a load's start, finish, or failure with a reason.
 */
package app.ui;

public interface LoadListener {
    void onStart();
    void onFinish();
    void onFailure(String reason);
}
