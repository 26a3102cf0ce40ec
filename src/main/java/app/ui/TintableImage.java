/*
 * Declares paired setters and getters for an image tint color list and a PorterDuff tint mode.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface TintableImage {
    void setSupportImageTintList(final ColorStateList p0);
    
    ColorStateList getSupportImageTintList();
    
    void setSupportImageTintMode(final PorterDuff.Mode p0);
    
    PorterDuff.Mode getSupportImageTintMode();
}
