/*
 * Adapts a View's ViewOverlay, fetched once at construction, to DrawableOverlay by forwarding each
 * add and remove call to it.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOverlay;

class ViewOverlayAdapter implements DrawableOverlay {
    private final ViewOverlay overlay;

    ViewOverlayAdapter(View view) {
        overlay = view.getOverlay();
    }

    @Override
    public void add(Drawable drawable) {
        overlay.add(drawable);
    }

    @Override
    public void remove(Drawable drawable) {
        overlay.remove(drawable);
    }
}
