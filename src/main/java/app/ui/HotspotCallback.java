/*
 * Gives a caller two notifications, one for showing and one for hiding.
 */
package app.ui;

public interface HotspotCallback {
    void onShown();

    void onHidden();
}
