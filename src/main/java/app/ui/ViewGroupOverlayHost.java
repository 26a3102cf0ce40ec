/*
 * Adapts a ViewGroup's platform overlay to OverlayHost, forwarding each drawable and view add or
 * remove unchanged to the ViewGroupOverlay.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

class ViewGroupOverlayHost implements OverlayHost {

    private final ViewGroupOverlay overlay;

    ViewGroupOverlayHost(ViewGroup parent) {
        // The overlay is fetched once and reused for all later calls.
        this.overlay = parent.getOverlay();
    }

    @Override
    public void add(Drawable drawable) {
        overlay.add(drawable);
    }

    @Override
    public void remove(Drawable drawable) {
        overlay.remove(drawable);
    }

    @Override
    public void addView(View view) {
        // Views and drawables go to the same overlay through its overloaded add and remove.
        overlay.add(view);
    }

    @Override
    public void removeView(View view) {
        overlay.remove(view);
    }
}
