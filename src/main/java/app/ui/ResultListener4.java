/*
 * A callback that receives a single String result through onResult.
 */
package app.ui;

public interface ResultListener4 {
    void onResult(String pPin);
}
