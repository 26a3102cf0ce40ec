/*
 * Callback that receives the new integer index whenever it changes.
 */
package app.ui;

public interface IndexListener {
    void onIndexChanged(int index);
}
