/*
 * Answers the start, end, size and padding questions a RecyclerView layout asks along a single
 * axis, so the same layout code can run horizontally or vertically. createHelper picks the
 * horizontal or vertical anonymous subclass from orientation 0 or 1. Each subclass answers by
 * reading the LayoutManager's width-side or height-side metrics. saveTotalSpace and
 * getTotalSpaceChange share savedSpace: call save after one layout, then ask for the change later
 * to learn how much the usable space grew or shrank.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class OrientationHelper {
    /**
     * Total space at the last saveTotalSpace call; Integer.MIN_VALUE means it has never been
     * saved.
     */
    private int savedSpace;
    /**
     * Scratch rectangle reused by every getDecoratedStart and getDecoratedEnd call, so each call
     * overwrites the result of the previous one.
     */
    final Rect tempRect;
    protected final RecyclerView.LayoutManager layoutManager;

    /**
     * Private, so the only subclasses are the anonymous ones created by the factory methods below.
     */
    private OrientationHelper(RecyclerView.LayoutManager layoutManager) {
        this.savedSpace = Integer.MIN_VALUE;
        this.tempRect = new Rect();
        this.layoutManager = layoutManager;
    }

    public void saveTotalSpace() {
        this.savedSpace = this.getTotalSpace();
    }

    public int getTotalSpaceChange() {
        // Example: a saved 1000 and a current 1200 give 200. Before any save it reports 0 instead
        // of subtracting the sentinel, which would overflow.
        return Integer.MIN_VALUE == this.savedSpace ? 0 : this.getTotalSpace() - this.savedSpace;
    }

    public abstract int getDecoratedStart(View p0);

    public abstract int getDecoratedEnd(View p0);

    public abstract int getEndPadding();

    public abstract int getEndAfterPadding();

    public abstract int getEnd();

    public abstract int getDecoratedMeasurement(View p0);

    public abstract int getDecoratedMeasurementInOther(View p0);

    public abstract int getStartPadding();

    public abstract int getTotalSpace();

    public abstract void offsetChildren(int p0);

    public abstract int getDecoratedEndWithMargin(View p0);

    public abstract int getDecoratedStartWithMargin(View p0);

    // Measure mode along the layout direction
    public abstract int getPerpendicularStart();

    // Measure mode across the layout direction
    public abstract int getPerpendicularEnd();

    /**
     * 0 and 1 match RecyclerView's HORIZONTAL and VERTICAL constants; any other value throws.
     */
    public static OrientationHelper createHelper(RecyclerView.LayoutManager layoutManager, int orientation) {
        switch (orientation) {
            case 0: {
                return createHorizontalHelper(layoutManager);
            }
            case 1: {
                return createVerticalHelper(layoutManager);
            }
            default: {
                throw new IllegalArgumentException("invalid orientation");
            }
        }
    }

    /**
     * Horizontal axis: start and end are left and right, the measured size is width, and the other
     * dimension is height.
     */
    public static OrientationHelper createHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        return new OrientationHelper(layoutManager) {
            @Override
            public int getDecoratedEnd(View child) {
                // The bounds come from getTransformedBoundingBox with decoration insets included,
                // so a child moved or scaled by its view transform is measured where it is drawn.
                this.layoutManager.getTransformedBoundingBox(child, true, this.tempRect);
                return this.tempRect.right;
            }

            @Override
            public int getDecoratedStart(View child) {
                this.layoutManager.getTransformedBoundingBox(child, true, this.tempRect);
                return this.tempRect.left;
            }

            @Override
            public int getEndAfterPadding() {
                // Example: a width of 1080 with right padding 16 gives 1064, the last usable x
                // position.
                return this.layoutManager.getWidth() - this.layoutManager.getPaddingRight();
            }

            @Override
            public int getEnd() {
                return this.layoutManager.getWidth();
            }

            @Override
            public void offsetChildren(int amount) {
                this.layoutManager.offsetChildrenHorizontal(amount);
            }

            @Override
            public int getStartPadding() {
                return this.layoutManager.getPaddingLeft();
            }

            @Override
            public int getTotalSpace() {
                // Width minus both paddings: a width of 1080 with 16 on each side gives 1048.
                return this.layoutManager.getWidth() - this.layoutManager.getPaddingLeft() - this.layoutManager.getPaddingRight();
            }

            @Override
            public int getEndPadding() {
                return this.layoutManager.getPaddingRight();
            }

            @Override
            public int getDecoratedMeasurement(View view) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                // Decorated width plus both side margins, e.g. 100 + 8 + 8 = 116.
                return this.layoutManager.getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            }

            @Override
            public int getDecoratedMeasurementInOther(View view) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                return this.layoutManager.getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            }

            @Override
            public int getDecoratedEndWithMargin(View view) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                // Margins widen the box outward: the end adds the right margin here, and the start
                // subtracts the left margin below.
                return this.layoutManager.getDecoratedRight(view) + lp.rightMargin;
            }

            @Override
            public int getDecoratedStartWithMargin(View view) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                return this.layoutManager.getDecoratedLeft(view) - lp.leftMargin;
            }

            @Override
            public int getPerpendicularStart() {
                return this.layoutManager.getWidthMode();
            }

            @Override
            public int getPerpendicularEnd() {
                return this.layoutManager.getHeightMode();
            }
        };
    }

    /**
     * Vertical counterpart of the horizontal helper: every left, right and width read becomes top,
     * bottom and height, and the two measure modes swap places.
     */
    public static OrientationHelper createVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        return new OrientationHelper(layoutManager) {
            @Override
            public int getDecoratedEnd(View child) {
                this.layoutManager.getTransformedBoundingBox(child, true, this.tempRect);
                return this.tempRect.bottom;
            }

            @Override
            public int getDecoratedStart(View child) {
                this.layoutManager.getTransformedBoundingBox(child, true, this.tempRect);
                return this.tempRect.top;
            }

            @Override
            public int getEndAfterPadding() {
                return this.layoutManager.getHeight() - this.layoutManager.getPaddingBottom();
            }

            @Override
            public int getEnd() {
                return this.layoutManager.getHeight();
            }

            @Override
            public void offsetChildren(int amount) {
                this.layoutManager.offsetChildrenVertical(amount);
            }

            @Override
            public int getStartPadding() {
                return this.layoutManager.getPaddingTop();
            }

            @Override
            public int getTotalSpace() {
                // Height minus top and bottom padding, the vertical counterpart of the horizontal
                // total space.
                return this.layoutManager.getHeight() - this.layoutManager.getPaddingTop() - this.layoutManager.getPaddingBottom();
            }

            @Override
            public int getEndPadding() {
                return this.layoutManager.getPaddingBottom();
            }

            @Override
            public int getDecoratedMeasurement(View view) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                return this.layoutManager.getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            }

            @Override
            public int getDecoratedMeasurementInOther(View view) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                // For a vertical list the other dimension is width, with both side margins
                // included.
                return this.layoutManager.getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            }

            @Override
            public int getDecoratedEndWithMargin(View view) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                return this.layoutManager.getDecoratedBottom(view) + lp.bottomMargin;
            }

            @Override
            public int getDecoratedStartWithMargin(View view) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                return this.layoutManager.getDecoratedTop(view) - lp.topMargin;
            }

            @Override
            public int getPerpendicularStart() {
                return this.layoutManager.getHeightMode();
            }

            @Override
            public int getPerpendicularEnd() {
                return this.layoutManager.getWidthMode();
            }
        };
    }
}
