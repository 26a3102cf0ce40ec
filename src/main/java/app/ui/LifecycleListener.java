/*
 * Declares two no-argument callbacks, onStart and onStop2, for implementers to receive.
 */
package app.ui;

public interface LifecycleListener {

    void onStart();

    void onStop2();

}
