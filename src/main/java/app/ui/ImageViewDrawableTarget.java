package app.ui;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewDrawableTarget extends ImageTargetBase {
    /**
     * The result must be a Drawable, or the cast throws.
     */
    @Override
    protected void bindResult(Object result) {
        setDrawable((Drawable) result);
    }

    public ImageViewDrawableTarget(ImageView imageView) {
        super(imageView);
    }

    /**
     * The view passed to the constructor must be an ImageView for this cast to succeed.
     */
    protected void setDrawable(Drawable result) {
        ((ImageView)view).setImageDrawable(result);
    }
}
