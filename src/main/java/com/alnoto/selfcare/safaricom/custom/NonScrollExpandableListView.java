/*
 * Expandable list that measures itself tall enough for all its rows, so it does not scroll on its
 * own.
 */
package com.alnoto.selfcare.safaricom.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class NonScrollExpandableListView extends ExpandableListView {
    public NonScrollExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NonScrollExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollExpandableListView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // MAX_VALUE >> 2 is the largest size that fits the spec's size bits; AT_MOST lets the list
        // take its full content height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Layout params must already exist; the content height is stored there as a fixed height.
        getLayoutParams().height = getMeasuredHeight();
    }
}
