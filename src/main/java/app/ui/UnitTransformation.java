/*
 * A Glide Transformation that hands back the same resource it receives and adds nothing to the
 * disk cache key, so applying it leaves both the image and its cache key as they were.
 */
package app.ui;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import android.content.Context;

import java.security.MessageDigest;

/**
 * A transformation that returns the resource unchanged. A single shared instance serves every type
 * parameter.
 */
public final class UnitTransformation<T> implements Transformation<T> {
    private static final Transformation<?> instance = new UnitTransformation<>();

    public static <T> UnitTransformation<T> getInstance() {
        // This unchecked cast is sound because transform never touches T.
        return (UnitTransformation) instance;
    }

    private UnitTransformation() {
    }

    @Override
    public Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight) {
        // No new resource is created, so there is nothing to recycle; outWidth and outHeight are
        // ignored.
        return resource;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
