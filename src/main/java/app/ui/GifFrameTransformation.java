/*
 * Adapts a bitmap transformation for GIFs. The wrapped transformation is run on the GIF's first
 * frame and then passed, with its result, to the GifDrawable as its frame transformation. The same
 * GIF resource is returned. Equality, hashing and the disk-cache key all come from the wrapped
 * transformation, so two wrappers of equal transformations are treated as the same in caching.
 */
package app.ui;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.Preconditions;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

import java.security.MessageDigest;

public class GifFrameTransformation implements Transformation<GifDrawable> {
    private final Transformation<Bitmap> wrapped;

    public GifFrameTransformation(Transformation<Bitmap> bitmapTransformation) {
        this.wrapped = Preconditions.checkNotNull(bitmapTransformation);
    }

    @Override
    public Resource<GifDrawable> transform(Context context, Resource<GifDrawable> resource, int outWidth, int outHeight) {
        GifDrawable gifDrawable = resource.get();
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        // The first frame is wrapped in a temporary resource backed by Glide's bitmap pool so the
        // bitmap transformation can take it as input.
        Resource<Bitmap> bitmapResource = new BitmapResource(gifDrawable.getFirstFrame(), bitmapPool);
        Resource<Bitmap> transformed = this.wrapped.transform(context, bitmapResource, outWidth, outHeight);
        // The wrapped transformation may return its input unchanged. The temporary resource is
        // recycled only when a new one was made, because otherwise its bitmap is the one passed on
        // below.
        if (!bitmapResource.equals(transformed)) {
            bitmapResource.recycle();
        }
        gifDrawable.setFrameTransformation(this.wrapped, transformed.get());
        return resource;
    }

    @Override
    public boolean equals(Object o) {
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
