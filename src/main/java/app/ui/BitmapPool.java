/*
 * Contract for getting bitmaps, handing them back with release, and trimming or clearing whatever
 * is kept.
 */
package app.ui;

import android.graphics.Bitmap;

public interface BitmapPool {

     void trimToSize(int size);

     Bitmap obtainBitmap(int width, int height, Bitmap.Config config);

     void release(Bitmap bitmap);

     Bitmap createBitmap(int width, int height, Bitmap.Config config);

     void clear();
}
