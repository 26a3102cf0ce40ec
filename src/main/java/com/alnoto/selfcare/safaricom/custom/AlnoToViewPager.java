/*
 * ViewPager whose swipe paging can be switched off: while the flag is false it neither handles nor
 * intercepts touches, so swipes never turn pages, and child views still receive their touches.
 */
package com.alnoto.selfcare.safaricom.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class AlnoToViewPager extends ViewPager {
    /**
     * Starts true, so the pager acts as a plain ViewPager until setPagingEnabled(false) is called.
     */
    private boolean pagingEnabled = true;

    public AlnoToViewPager(Context context) {
        super(context);
    }

    public AlnoToViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.pagingEnabled && super.onTouchEvent(event);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.pagingEnabled && super.onInterceptTouchEvent(event);

    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
