package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Temporary layout state used while views are fetched from a recycler.
 */
public class LayoutState {
    /**
     * Current position on the adapter to get the next item.
     */
    public int currentPosition;

    public int available;

    public int startLine = 0;

    public int endLine = 0;

    public boolean infinite;

    public int layoutDirection;

    /**
     * Step added to the current position after each fetched view.
     */
    public int itemDirection;

    public boolean recycle;

    public boolean scrollingEnabled  = true;

    /**
     * @param state Used to check for overflow
     * @return True if there are more items in the data adapter
     */
    public boolean hasMore(RecyclerView.State state) {
        // Bounds are checked at both ends, so a layout walking either way stops at the first or
        // last item.
        return currentPosition >= 0 && currentPosition < state.getItemCount();
    }

    /**
     * Gets the view for the next element that we should layout.
     * @param recycler Recycler instance of RecyclerView
     * @return The next element that we should layout.
     */
    public View nextView(RecyclerView.Recycler recycler) {
        // Call hasMore first, because an out-of-range position is passed straight to the recycler.
        View view = recycler.getViewForPosition(currentPosition);
        // The position advances after the fetch. With itemDirection -1 and position 5, this call
        // returns item 5 and the next returns item 4.
        currentPosition += itemDirection;
        return view;
    }

    @Override
    public String toString() {
        return "LayoutState{" +
                "mAvailable=" + available +
                ", mCurrentPosition=" + currentPosition +
                ", mItemDirection=" + itemDirection +
                ", mLayoutDirection=" + layoutDirection +
                ", mStartLine=" + startLine +
                ", mEndLine=" + endLine +
                '}';
    }

}
