/*
 * Callback receiving a state code plus two integer arguments.
 */
package app.ui;

public interface StatusListener {

    void onStatus(int state, int arg1, int arg2);
}
