/*
 * Frame layout measured with the width spec for both dimensions, so with an exact width its height
 * equals its width.
 */
package com.alnoto.selfcare.safaricom.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {
    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing widthMeasureSpec twice discards the height offered by the parent.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
