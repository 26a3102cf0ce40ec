package app.ui;

import android.view.View;

/**
 * Interface can be used for 2 functions:
 * - manage {@link android.graphics.drawable.Drawable} in overlay (See also {@link DrawableOverlay})
 * - manage {@link android.view.View} in overlay
 */
public interface OverlayHost extends DrawableOverlay {

    void addView(View view);

    void removeView(View view);
}
