package com.alnoto.selfcare.safaricom.util.dragDrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * The floating image of a menu item while DragController drags it: a copy of the item's bitmap
 * shown in its own window above the screen, kept under the finger at the touch offset it was
 * picked up with.
 */
public class DragView extends View {
    private final Bitmap bitmap;
    private final int registrationX;
    private final int registrationY;
    private final Paint paint = new Paint();
    private final WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /**
     * @param bitmap the picture of the dragged view
     * @param registrationX where the finger is inside the picture, x
     * @param registrationY where the finger is inside the picture, y
     * @param left part of the bitmap shown: left, top, width, height
     */
    public DragView(Context context, Bitmap bitmap, int registrationX, int registrationY,
                    int left, int top, int width, int height) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Crops to the given region. left + width and top + height must lie inside the source
        // bitmap, or createBitmap throws.
        this.bitmap = Bitmap.createBitmap(bitmap, left, top, width, height, new Matrix(), true);
        this.registrationX = registrationX;
        this.registrationY = registrationY;
        // 200 of 255 leaves the dragged image slightly see-through.
        paint.setAlpha(200);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is exactly the cropped bitmap's size, so the WRAP_CONTENT window fits it.
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    /** Shows the image in a new window of the given window token, under the touch point. */
    public void show(IBinder windowToken, int touchX, int touchY) {
        // The window's corner is the touch point minus the registration offset. With touch (300,
        // 500) and registration (40, 20), it goes to (260, 480), keeping the finger on the same
        // spot of the image.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                touchX - registrationX, touchY - registrationY,
                WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        // With LEFT|TOP gravity, x and y count from the top-left corner.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.token = windowToken;
        windowManager.addView(this, layoutParams);
    }

    /** Moves the image with the finger. */
    public void move(int touchX, int touchY) {
        // Call only after show, which creates layoutParams.
        layoutParams.x = touchX - registrationX;
        layoutParams.y = touchY - registrationY;
        windowManager.updateViewLayout(this, layoutParams);
    }

    /** Removes the image's window. */
    public void hide() {
        // Call only after show; the view must be in the window manager to be removed.
        windowManager.removeView(this);
    }
}
