/*
 * Adapts Glide's bitmap and array pools to the frame decoder's pool interface, so decoding can
 * reuse buffers. Bitmaps always go through the bitmap pool. Without an array pool, byte and int
 * arrays are newly allocated, and released arrays are simply dropped.
 */
package app.ui;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import android.graphics.Bitmap;

public final class PoolAdapter implements FrameDecoder.ArrayBitmapPool {
    private final BitmapPool bitmapPool;
    private final ArrayPool arrayPool;

    public PoolAdapter(BitmapPool bitmapPool, ArrayPool arrayPool) {
        this.bitmapPool = bitmapPool;
        this.arrayPool = arrayPool;
    }

    @Override
    public Bitmap obtainBitmap(int width, int height, Bitmap.Config config) {
        return bitmapPool.get(width, height, config);
    }

    @Override
    public void releaseBitmap(Bitmap bitmap) {
        bitmapPool.put(bitmap);
    }

    @Override
    public byte[] obtainByteArray(int size) {
        if (arrayPool == null) {
            return new byte[size];
        }
        // Glide's array pool may return an array longer than the size asked for, so callers should
        // rely on the requested size, not the array length.
        return arrayPool.get(size, byte[].class);
    }

    @Override
    public void releaseByteArray(byte[] array) {
        if (arrayPool == null) {
            return;
        }
        arrayPool.put(array, byte[].class);
    }

    @Override
    public int[] obtainIntArray(int size) {
        if (arrayPool == null) {
            return new int[size];
        }
        return arrayPool.get(size, int[].class);
    }

    @Override
    public void releaseIntArray(int[] array) {
        if (arrayPool == null) {
            return;
        }
        arrayPool.put(array, int[].class);
    }
}
