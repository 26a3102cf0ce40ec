package app.ui;

import android.graphics.Bitmap;

/**
 * Wraps a pooled bitmap; release returns it to the pool, so it must not be used after release.
 */
public class BitmapResource implements ValueHolder2, Initializable {
  private final Bitmap bitmap;
  private final BitmapPool bitmapPool;

  /**
   * Null bitmap gives a null resource instead of throwing.
   */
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
  public Class<Bitmap> getValueClass() {
    return Bitmap.class;
  }

  @Override
  public Object getValue() {
    return getBitmap();
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

  @Override
  public int getSize() {
    // Size is the bitmap's byte count as computed by ObjectPools.
    return ObjectPools.getBitmapByteSize(bitmap);
  }

  @Override
  public void release() {
    bitmapPool.put(bitmap);
  }

  @Override
  public void initialize() {
    // Asks the platform to prepare the bitmap for drawing before first use.
    bitmap.prepareToDraw();
  }
}
