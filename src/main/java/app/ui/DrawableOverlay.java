/*
 * Contract for a target that accepts drawables to add and remove.
 */
package app.ui;

import android.graphics.drawable.Drawable;

public interface DrawableOverlay {

    void add(Drawable drawable);


    void remove(Drawable drawable);


}
