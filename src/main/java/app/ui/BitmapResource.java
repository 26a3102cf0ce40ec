/*
 * Wraps a Bitmap and its BitmapPool as a Glide resource. of() turns a null bitmap into a null
 * resource, while the constructor rejects null for either argument. getSize reports the bitmap's
 * byte count for cache accounting, and recycle hands the bitmap back to the pool for reuse.
 * initialize calls prepareToDraw, so drawing data is readied before display.
 */
package app.ui;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;

import android.graphics.Bitmap;

public class BitmapResource implements Resource, Initializable {
  private final Bitmap bitmap;
  private final BitmapPool bitmapPool;

  public static BitmapResource of(Bitmap bitmap, BitmapPool bitmapPool) {
    if (bitmap == null) {
      return null;
    } else {
      return new BitmapResource(bitmap, bitmapPool);
    }
  }

  public BitmapResource(Bitmap bitmap, BitmapPool bitmapPool) {
    this.bitmap = Preconditions.checkNotNull(bitmap, "Bitmap must not be null");
    this.bitmapPool = Preconditions.checkNotNull(bitmapPool, "BitmapPool must not be null");
  }

  @Override
  public Class<Bitmap> getResourceClass() {
    return Bitmap.class;
  }

  @Override
  public Object get() {
    return getBitmap();
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

  @Override
  public int getSize() {
    // Size is the bitmap's byte count as computed by Glide's Util.
    return Util.getBitmapByteSize(bitmap);
  }

  @Override
  public void recycle() {
    bitmapPool.put(bitmap);
  }

  @Override
  public void initialize() {
    bitmap.prepareToDraw();
  }
}
