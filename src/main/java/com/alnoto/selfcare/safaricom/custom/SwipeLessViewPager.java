/*
 * ViewPager whose swiping can be turned off: when pagingEnabled is false both touch methods return
 * false, so swipes and drags do not change the page.
 */
package com.alnoto.selfcare.safaricom.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SwipeLessViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    /**
     * This is the only constructor, so the view can only be created with an AttributeSet, as by
     * layout inflation.
     */
    public SwipeLessViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !this.pagingEnabled ? false : super.onTouchEvent(event);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !this.pagingEnabled ? false : super.onInterceptTouchEvent(event);

    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
