/*
 * Estimates scrollbar range, extent and offset for a RecyclerView layout from its first and last
 * visible children. With smooth scrolling off, values are item counts. With it on, they are pixel
 * estimates that assume every item is as large as the average visible one. All three methods
 * return 0 when there are no children, no items or a missing boundary view.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollMath {
    public static int computeScrollRange(RecyclerView.State state, OrientationHelper orientation, View firstVisibleChild, View lastVisibleChild, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbarEnabled) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || firstVisibleChild == null || lastVisibleChild == null) {
            return 0;
        } else if (!smoothScrollbarEnabled) {
            return state.getItemCount();
        } else {
            // Multiplies the average visible item size by the item count. A 600-pixel span over
            // items 10 to 14 is 120 pixels per item, and with 50 items the range is 6000.
            return (int) ((float) (orientation.getDecoratedEnd(lastVisibleChild) - orientation.getDecoratedStart(firstVisibleChild)) / (float) (Math.abs(layoutManager.getPosition(firstVisibleChild) - layoutManager.getPosition(lastVisibleChild)) + 1) * state.getItemCount());
        }
    }

    public static int computeScrollExtent(RecyclerView.State state, OrientationHelper orientation, View firstVisibleChild, View lastVisibleChild, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbarEnabled) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || firstVisibleChild == null || lastVisibleChild == null) {
            return 0;
        } else if (smoothScrollbarEnabled) {
            // Caps the visible span at the layout's total space, so a 600-pixel span with 500
            // pixels of space gives an extent of 500; without smoothing the extent is the 5
            // visible items.
            return Math.min(orientation.getTotalSpace(), orientation.getDecoratedEnd(lastVisibleChild) - orientation.getDecoratedStart(firstVisibleChild));
        } else {
            return Math.abs(layoutManager.getPosition(firstVisibleChild) - layoutManager.getPosition(lastVisibleChild)) + 1;
        }
    }

    public static int computeScrollOffset(RecyclerView.State state, OrientationHelper orientation, View firstVisibleChild, View lastVisibleChild, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbarEnabled, boolean reverseLayout) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || firstVisibleChild == null || lastVisibleChild == null) {
            return 0;
        }
        int minPosition = Math.min(layoutManager.getPosition(firstVisibleChild), layoutManager.getPosition(lastVisibleChild));
        int lastVisiblePosition = Math.max(layoutManager.getPosition(firstVisibleChild), layoutManager.getPosition(lastVisibleChild));
        int itemsBefore;
        if (reverseLayout) {
            // In a reverse layout, the items counted as before the view are those after the last
            // visible one: 50 items with last visible position 14 give 35.
            itemsBefore = Math.max(0, (state.getItemCount() - lastVisiblePosition) - 1);
        } else {
            itemsBefore = Math.max(0, minPosition);
        }
        if (!smoothScrollbarEnabled) {
            return itemsBefore;
        }
        // Scales the item count by the average item size, then adds how far the first child sits
        // before the start padding. With 10 items before, 120 pixels per item, padding 0 and the
        // first child starting at -30, the result is 10 × 120 + (0 − (−30)) = 1230.
        return Math.round(((float) itemsBefore) * (((float) Math.abs(orientation.getDecoratedEnd(lastVisibleChild) - orientation.getDecoratedStart(firstVisibleChild))) / ((float) (Math.abs(layoutManager.getPosition(firstVisibleChild) - layoutManager.getPosition(lastVisibleChild)) + 1))) + (orientation.getStartPadding() - orientation.getDecoratedStart(firstVisibleChild)));
    }
}
