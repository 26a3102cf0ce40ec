/*
 * Callback that delivers one string of text input to its receiver.
 */
package app.ui;

public interface TextCallback {
    void onTextReceived(String input);
}
