package app.ui;

import android.view.View;

/**
 * Told how the cards of a CardLayoutManager stack change: a card shown on top, one hidden from the
 * top, the stack moved to a position (ratio: percent of the move done), and the offset and size
 * of the cards behind the top one.
 */
public interface ViewEventListener {
    void onViewHidden(View view, int pos);

    void onViewOffset(View view, int pos, int offset);

    /**
     * ratio runs in percent of the move done, from 0 to 100.
     */
    void onViewMoved(View view, int pos, int ratio);

    void onViewResized(View view, int pos, int w, int h);

    void onViewShown(View view, int pos);
}
