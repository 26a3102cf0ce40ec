/*
 * Draws a row of page titles for a ViewPager and keeps it in step with the pager. setViewPager
 * registers this view as the pager's page change listener. The scroll callbacks store the current
 * page and the scroll fraction, then redraw. onDraw lays the titles out in tabs of equal width and
 * slides the footer bar by that fraction. A tap on a title sets the pager's page, and the change
 * comes back through the same callbacks. Each callback updates the view first and then goes on to
 * the outside listener, if one is set.
 */
package com.alnoto.selfcare.safaricom.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Tab strip over a ViewPager: draws the adapter's page titles side by side, the selected one with
 * a footer line under it, moves the line as the pager scrolls, and switches page when a title is
 * tapped. Page changes are passed on to the listener set with setOnPageChangeListener.
 */
public class TitlePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint footerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * The page at the left of the current scroll, with pageOffset as the fraction scrolled toward
     * the next page. Together they place the footer bar.
     */
    private int currentPage;
    private float pageOffset;
    private int textColor = Color.GRAY;
    private int selectedColor = Color.BLACK;
    /**
     * Thickness of the footer bar in pixels (3dp). onMeasure reserves it twice in the wanted
     * height.
     */
    private final float footerHeight;

    public TitlePageIndicator(Context context) {
        this(context, null);
    }

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitlePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(15 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        footerHeight = 3 * density;
        footerPaint.setColor(selectedColor);
    }

    public void setViewPager(ViewPager pager) {
        // For the same pager, the early return keeps this view from being added as its listener a
        // second time.
        if (viewPager == pager) {
            return;
        }
        // Detaches from the previous pager so that it no longer drives this view.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The footer colour also becomes the colour of the selected title.
     */
    public void setFooterColor(int color) {
        footerPaint.setColor(color);
        selectedColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    /**
     * Gives 0 when no pager or adapter is set; onDraw and onTouchEvent then do nothing.
     */
    private int getCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // The wanted height is the text's line height plus twice the footer, the padding and one
        // more text size. resolveSize fits it to the parent's spec, while the width is taken as
        // given.
        int wanted = (int) (metrics.descent - metrics.ascent + 2 * footerHeight
                + getPaddingTop() + getPaddingBottom() + textPaint.getTextSize());
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        float tabWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Centres the text in the height above the footer. Ascent is negative, so subtracting the
        // mean of ascent and descent lowers the baseline by half the text height.
        float baseline = (getHeight() - footerHeight) / 2f - (metrics.ascent + metrics.descent) / 2f;
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            textPaint.setColor(i == currentPage ? selectedColor : textColor);
            textPaint.setFakeBoldText(i == currentPage);
            float center = getPaddingLeft() + tabWidth * i + tabWidth / 2f;
            String text = title == null ? "" : title.toString();
            canvas.drawText(text, center, baseline, textPaint);
        }
        // The bar is one tab wide and starts at currentPage plus the scroll fraction. With 4 tabs
        // over 400 px of content, page 1 at offset 0.5 starts the bar 150 px past the left
        // padding.
        float left = getPaddingLeft() + tabWidth * (currentPage + pageOffset);
        canvas.drawRect(left, getHeight() - footerHeight, left + tabWidth, getHeight(), footerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getCount();
        if (count == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float tabWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
            // Picks the tab from the tap's x position: at 250 px with 100 px tabs, page 2 is
            // chosen. Results outside 0 to count minus one are ignored.
            int page = (int) ((event.getX() - getPaddingLeft()) / tabWidth);
            if (page >= 0 && page < count) {
                viewPager.setCurrentItem(page);
            }
        }
        // Returning true claims the gesture, so the later ACTION_UP is delivered here.
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page to the left of the scroll, so the bar follows the pager during a
        // swipe, not only after it settles.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        // Clearing the offset puts the bar exactly under the new page until the next scroll
        // callback.
        pageOffset = 0;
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
