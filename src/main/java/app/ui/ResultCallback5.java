/*
 * Reports one outcome: plain success, or an error message.
 */
package app.ui;

public interface ResultCallback5 {
    void onSuccess();
    void onError(String msg);
}
