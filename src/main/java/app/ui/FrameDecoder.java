/*
 * Declares a frame decoder with frame size, raw data, a frame cursor (advance, getCurrentIndex,
 * getNextFrame) and cleanup, plus a nested pool for obtaining and releasing reusable arrays and
 * bitmaps.
 */
package app.ui;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public interface FrameDecoder {

    int getWidth();

    int getHeight();

    ByteBuffer getData();

    void advance();

    int getCurrentIndex();


    Bitmap getNextFrame();

    void clear();

    int getFrameCount();

    void recycle();

    public interface ArrayBitmapPool {

        byte[] obtainByteArray(int size);

        int[] obtainIntArray(int size);

        void releaseByteArray(byte[] array);

        void releaseIntArray(int[] array);

        void releaseBitmap(Bitmap bitmap);

        Bitmap obtainBitmap(int width, int height, Bitmap.Config config);
    }
}
