package app.ui;

import android.graphics.drawable.Drawable;

/**
 * Receives a callback when a drawable is added or removed.
 */
public interface DrawableOverlay {

    void onDrawableAdded(Drawable drawable);


    void onDrawableRemoved(Drawable drawable);


}
