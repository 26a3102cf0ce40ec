/*
 * ViewPager whose height follows its first child. After the normal measure pass, child 0 is
 * measured again with the pager's own specs, and the height is resolved from the spec mode, while
 * the width is kept. For example, with AT_MOST 500, a child of 320 gives 320 and a child of 600
 * gives 500.
 */
package com.alnoto.selfcare.safaricom.base;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class BasePager extends ViewPager {

    public BasePager(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        View firstChild = this.getChildAt(0);

        if (firstChild != null) {
            // Only the first child is measured, so pages other than child 0 never affect the
            // height.
            firstChild.measure(widthMeasureSpec, heightMeasureSpec);
        }

        int height = resolveHeight(heightMeasureSpec, firstChild);

        setMeasuredDimension(getMeasuredWidth(), height);
    }

    /**
     * EXACTLY returns the spec size, AT_MOST caps the child height at the spec size, and
     * UNSPECIFIED uses the child height. Without a child, the height is 0 unless the mode is
     * EXACTLY.
     */
    private int resolveHeight(int heightMeasureSpec, View child) {
        int result = 0;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (heightMode == MeasureSpec.EXACTLY) {
            result = heightSize;

        } else {
            int childHeight = 0;

            if (child != null) {
                childHeight = child.getMeasuredHeight();
            }

            if (heightMode == MeasureSpec.AT_MOST) {
                result = Math.min(childHeight, heightSize);

            } else {
                result = childHeight;

            }
        }
        return result;
    }
}
