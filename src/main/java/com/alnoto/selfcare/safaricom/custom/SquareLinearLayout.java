/*
 * Linear layout that reuses its width measure spec as the height spec, making it square whenever
 * the width is exact.
 */
package com.alnoto.selfcare.safaricom.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLinearLayout extends LinearLayout {
    public SquareLinearLayout(Context context) {
        super(context);
    }

    /**
     * TargetApi marks this three-argument constructor for Honeycomb and later.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SquareLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height constraint is ignored entirely.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
