package app.ui;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

import java.security.MessageDigest;

/**
 * Applies a bitmap transformation to a GIF's first frame and hands it to the drawable as the frame
 * transformation.
 */
public class GifFrameTransformation implements Transformation<GifDrawable> {
    private final Transformation<Bitmap> wrapped;

    public GifFrameTransformation(Transformation<Bitmap> bitmapTransformation) {
        this.wrapped = Preconditions.checkNotNull(bitmapTransformation);
    }

    @Override
    public ValueHolder2<GifDrawable> transform(Context context, ValueHolder2<GifDrawable> resource, int outWidth, int outHeight) {
        GifDrawable gifDrawable = resource.getValue();
        BitmapPool bitmapPool = Glide.ˎ(context).ˎ();
        ValueHolder2<Bitmap> bitmapValueHolder2 = new BitmapResource(gifDrawable.getFirstFrame(), bitmapPool);
        ValueHolder2<Bitmap> transformed = this.wrapped.transform(context, bitmapValueHolder2, outWidth, outHeight);
        // The temporary first-frame resource is released only when the wrapped transformation
        // returned a new one; releasing an unchanged one would free the bitmap still in use.
        if (!bitmapValueHolder2.equals(transformed)) {
            bitmapValueHolder2.release();
        }
        gifDrawable.setFrameTransformation(this.wrapped, transformed.getValue());
        // The same resource is returned, because the drawable itself carries the frame
        // transformation.
        return resource;
    }

    @Override
    public boolean equals(Object o) {
        // Equality, hash and disk cache key all delegate to the wrapped transformation, so that
        // cache entries match whenever the wrapped ones do.
        if (o instanceof GifFrameTransformation) {
            return this.wrapped.equals(((GifFrameTransformation) o).wrapped);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.wrapped.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        this.wrapped.updateDiskCacheKey(messageDigest);
    }
}
