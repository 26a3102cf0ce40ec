/*
 * Callback that receives a new RoamingDetector.RoamingState through onEvent.
 */
package app.ui;

public interface ConfigListener {
    void onEvent(RoamingDetector.RoamingState newState);
}
