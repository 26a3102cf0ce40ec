/*
 * An ImageView that fits its drawable through the image matrix each time its frame is set. It
 * scales the image up uniformly until it covers the view, leaves larger images at their own size,
 * centers the image horizontally and pins it to the top or the bottom. The alignment is read from
 * the first attribute of the ImageScaleView styleable and defaults to TOP_CENTER.
 */
package com.alnoto.selfcare.safaricom.ui.platinum.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.R;

public class ImageScaleView extends AppCompatImageView {

    /**
     * Used when the view is created in code without attributes.
     */
    private ScaleAlignment alignment = ScaleAlignment.TOP_CENTER;

    public ImageScaleView(Context context) {
        this(context, null);
    }

    public ImageScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ImageScaleView, 0, 0);
            try {
                // An absent or unknown value falls back to TOP_CENTER through fromValue. The typed
                // array is recycled even if reading fails.
                alignment = ScaleAlignment.fromValue(a.getInteger(0, 0));
            } finally {
                a.recycle();
            }
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        //Without image nothing to do
        if (getDrawable() != null) {
            float width = r - l, height = b - t;

            // Both scales stay 1 when the drawable is at least as large as the view in both
            // dimensions.
            float scale_x = 1, scale_y = 1;
            float h = getDrawable().getIntrinsicHeight(), w = getDrawable().getIntrinsicWidth();

            //If either dimension is smaller than the view, scale image up
            if (width > w || height > h) {
                scale_x = width / w;
                scale_y = height / h;
            }

            //Use maximum scale for both views
            float scale = Math.max(scale_x, scale_y);

            float final_width = scale * w, final_height = scale * h;

            Matrix m = getImageMatrix();
            m.setScale(scale, scale, 0, 0);

            switch (alignment) {
                case TOP_CENTER:
                    //Center image horizontally
                    m.postTranslate((width - final_width) / 2, 0);
                    break;
                case BOTTOM_CENTER:
                    // Shifts the image up by its extra height, so its bottom edge meets the view's
                    // bottom. In the 400x400-in-400x300 example the shift is (0, -100).
                    m.postTranslate((width - final_width) / 2, height - final_height);
                    break;
            }

            setImageMatrix(m);
        }
        // The matrix is set before super stores the new frame.
        return super.setFrame(l, t, r, b);
    }

    enum ScaleAlignment {
        TOP_CENTER(0), BOTTOM_CENTER(1);

        private int value;

        ScaleAlignment(int i) {
            value = i;
        }

        /**
         * A value that matches no constant falls back to TOP_CENTER.
         */
        public static ScaleAlignment fromValue(int v) {
            for (ScaleAlignment a : ScaleAlignment.values()) {
                if (a.value == v) return a;
            }
            return TOP_CENTER;
        }
    }
}
