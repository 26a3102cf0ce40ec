/*
 * Wraps a Glide GifDrawable as a drawable resource. It reports the resource class and byte size,
 * and it stops and recycles the GIF when Glide releases the resource.
 */
package app.ui;

import com.bumptech.glide.load.resource.drawable.DrawableResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public class DrawableHolder extends DrawableResource<GifDrawable> {
    public DrawableHolder(GifDrawable drawable) {
        super(drawable);
    }

    public Class<GifDrawable> getResourceClass() {
        return GifDrawable.class;
    }

    public int getSize() {
        return ((GifDrawable) this.drawable).getSize();
    }

    public void recycle() {
        ((GifDrawable) this.drawable).stop();
        ((GifDrawable) this.drawable).recycle();
    }

    /**
     * Calls prepareToDraw on the first frame's bitmap before it is shown.
     */
    public void initialize() {
        ((GifDrawable) this.drawable).getFirstFrame().prepareToDraw();
    }
}
