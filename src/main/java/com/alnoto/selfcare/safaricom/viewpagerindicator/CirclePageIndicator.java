/*
 * Registers itself as the pager's page-change listener and keeps the selected page in currentPage.
 * It draws one circle per adapter page, four radii apart and centred horizontally. Every pager
 * callback is passed to the optional outside listener after the indicator's own handling.
 * setCurrentItem uses the pager directly, so setViewPager has to run first.
 */
package com.alnoto.selfcare.safaricom.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Row of dots under a ViewPager, one per page, the current page's dot filled; it follows the
 * pager and passes page changes on to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The radius is 3dp, and the outline stroke is 1dp; for example, density 2 gives a 6 px radius
     * and a 2 px stroke.
     */
    private final float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(Color.GRAY);
        fillPaint.setColor(Color.DKGRAY);
    }

    public void setViewPager(ViewPager pager) {
        // Passing the same pager again does nothing, so this indicator is never added twice as a
        // listener.
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            // Detaching from the previous pager stops its page changes from moving these dots.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        // Reading the pager's current item puts the filled dot in the right place before any page
        // change arrives.
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** Shows the given page in the pager (and so in the dots). */
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        // currentPage is set and redrawn here directly, rather than only through onPageSelected.
        currentPage = item;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
        // Each dot takes four radii, its diameter plus an equal gap; for example, 5 pages with
        // radius 6 need 120 px plus padding. The height is one diameter plus 2 px for the outline.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 4 * radius);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 2);
        // resolveSize lets an exact or at-most size from the parent override the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        float step = 4 * radius;
        // The first centre sits half a step into the centred row; for example, width 200, 5 pages
        // and step 24 give 52, then 76, 100, 124 and 148.
        float left = (getWidth() - count * step) / 2f + step / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + i * step;
            canvas.drawCircle(cx, cy, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll offsets are only passed on; the dots change only when a page is selected.
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        // Re-measuring recomputes the width from the adapter's current page count.
        requestLayout();
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
