/*
 * Glide target that puts a loaded Drawable into the wrapped ImageView. setResource routes through
 * the public setDrawable, which callers can also use directly.
 */
package app.ui;

import com.bumptech.glide.request.target.ImageViewTarget;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewDrawableTarget extends ImageViewTarget<Drawable> {
    @Override
    protected void setResource(Drawable result) {
        setDrawable((Drawable) result);
    }

    public ImageViewDrawableTarget(ImageView imageView) {
        super(imageView);
    }

    public void setDrawable(Drawable result) {
        ((ImageView)view).setImageDrawable(result);
    }
}
