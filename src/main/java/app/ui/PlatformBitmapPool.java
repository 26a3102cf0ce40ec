/*
 * BitmapPool with no pooling. obtainBitmap always allocates a new bitmap through
 * Bitmap.createBitmap, release recycles the bitmap at once so it must not be used afterwards, and
 * trimToSize and clear do nothing.
 */
package app.ui;

import android.graphics.Bitmap;

public class PlatformBitmapPool implements BitmapPool {

    @Override
    public void release(Bitmap bitmap) {
        bitmap.recycle();
    }

    @Override
    public void trimToSize(int size) {

    }

    @Override
    public void clear() {
    }

    @Override
    public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public Bitmap obtainBitmap(int width, int height, Bitmap.Config config) {
        return this.createBitmap(width, height, config);
    }
}
