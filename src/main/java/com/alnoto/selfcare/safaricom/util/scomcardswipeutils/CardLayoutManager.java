/*
 * Keeps topPosition as its only scroll state: layouts read it, and drags and scroll requests
 * change it only through moveTo, which then asks for a new layout. Each onLayoutChildren pass
 * scraps every view and rebuilds at most visibleCount cards. It reports the top card as shown and
 * each card behind it with its offset and size. Drags add up in dragDistance until a threshold is
 * reached, and an idle scroll state resets them.
 */
package com.alnoto.selfcare.safaricom.util.scomcardswipeutils;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.ViewEventListener;

/**
 * Lays a RecyclerView's items out as a stack of cards: the top card in full, up to
 * visibleCount - 1 cards peeking out behind it, each shifted a step towards the animation
 * orientation and drawn a little narrower. Moving to another position (smoothScrollToPosition or
 * scrollToPosition, or a user drag when scrollable) brings that card to the top and reports it to
 * the swipe listener.
 */
public class CardLayoutManager extends RecyclerView.LayoutManager {

    /** Where the stack sits in the list's height when the cards are shorter than the list. */
    public enum CardGravity { NONE, TOP, CENTER, BOTTOM }

    /** The side the cards behind the top card peek out on. */
    public enum AnimationOrientation { TOP, BOTTOM }

    private final CardGravity gravity;
    private final AnimationOrientation orientation;
    private boolean scrollable = true;
    /**
     * onLayoutChildren clamps any value above the list's inner height to that height.
     */
    private int cardHeight;
    /**
     * Never below 1 once it is set through setVisibleCount.
     */
    private int visibleCount = 3;
    /**
     * Clamped into the item range at each layout, and reset to 0 when the list is empty.
     */
    private int topPosition;
    /**
     * The sum of dy since the last card move or idle state; its sign picks the direction of the
     * next move.
     */
    private int dragDistance;
    private ViewEventListener swipeListener;

    public CardLayoutManager(CardGravity gravity, AnimationOrientation orientation) {
        this.gravity = gravity;
        this.orientation = orientation;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /** Height of each card in pixels (0: the list's height). */
    public void setCardHeight(int cardHeight) {
        this.cardHeight = cardHeight;
        requestLayout();
    }

    public void setVisibleCount(int visibleCount) {
        // A count of 0 would lay out no cards at all, because last would then fall one below
        // topPosition.
        this.visibleCount = Math.max(1, visibleCount);
        requestLayout();
    }

    public void setSwipeListener(ViewEventListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    /** Position of the card on top of the stack. */
    public int getTopPosition() {
        return topPosition;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Cards fill the list by default; their real size comes from the measure and layout calls
        // in onLayoutChildren.
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every view is scrapped first, so each layout starts empty and binds only the cards it
        // places.
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        if (count == 0) {
            topPosition = 0;
            return;
        }
        // Keeps the top card valid after items are removed. For example, a top of 5 with 3 items
        // becomes 2.
        topPosition = Math.min(topPosition, count - 1);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int listHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int height = cardHeight > 0 ? Math.min(cardHeight, listHeight) : listHeight;
        // Spreads the spare height over the visible cards. For example, a list of 1000 with a card
        // of 700 and three visible cards gives a step of 100. With no spare height the step is
        // still 1.
        int step = Math.max(1, (listHeight - height) / Math.max(1, visibleCount));
        // For example, 10 items with a top of 8 and visibleCount 3 give last 9, so only two cards
        // are laid out.
        int last = Math.min(count - 1, topPosition + visibleCount - 1);
        int top = getPaddingTop();
        if (gravity == CardGravity.CENTER) {
            // Centres the card together with the part of the stack that peeks out. For example, a
            // list of 1000, a card of 700 and two cards behind at a step of 100 move top down by
            // (1000 - 700 - 200) / 2 = 50.
            top += (listHeight - height - (last - topPosition) * step) / 2;
        } else if (gravity == CardGravity.BOTTOM) {
            top += listHeight - height - (last - topPosition) * step;
        }
        if (orientation == AnimationOrientation.TOP) {
            // With TOP, the whole card is pushed down by the stack's depth, so the cards behind,
            // at negative offsets, peek above it inside the list.
            top += (last - topPosition) * step;
        }
        // Cards behind are added first so the top card is drawn over them.
        for (int position = last; position >= topPosition; position--) {
            View card = recycler.getViewForPosition(position);
            addView(card);
            int depth = position - topPosition;
            // Each level of depth trims width / 40 from both sides. For example, a width of 800 at
            // depth 2 trims 40 per side, leaving 720.
            int inset = depth * width / 40;
            int offset = orientation == AnimationOrientation.BOTTOM ? depth * step : -depth * step;
            int cardWidth = width - 2 * inset;
            // Passing width - cardWidth and getHeight() - height as the space already used leaves
            // the card exactly cardWidth by height to measure into.
            measureChildWithMargins(card, width - cardWidth, getHeight() - height);
            int left = getPaddingLeft() + inset;
            layoutDecoratedWithMargins(card, left, top + offset, left + cardWidth, top + offset + height);
            if (swipeListener != null) {
                if (depth == 0) {
                    // The top card gets onViewShown on every layout pass, not only after a move.
                    swipeListener.onViewShown(card, position);
                } else {
                    // The offset is negative with TOP and positive with BOTTOM, and is multiplied
                    // by depth.
                    swipeListener.onViewOffset(card, position, offset);
                    swipeListener.onViewResized(card, position, cardWidth, height);
                }
            }
        }
    }

    @Override
    public boolean canScrollVertically() {
        return scrollable;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A drag of more than a third of the card moves one card forward or back.
        int threshold = Math.max(1, (cardHeight > 0 ? cardHeight : getHeight()) / 3);
        dragDistance += dy;
        if (Math.abs(dragDistance) >= threshold) {
            // A positive drag moves to the next position and a negative one to the previous;
            // moveTo drops moves past either end.
            moveTo(topPosition + (dragDistance > 0 ? 1 : -1), state.getItemCount());
            dragDistance = 0;
        }
        // Returning 0 means no pixels are scrolled; only topPosition changes.
        return 0;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // Clears a partial drag so the next gesture starts counting from zero.
            dragDistance = 0;
        }
    }

    @Override
    public void scrollToPosition(int position) {
        moveTo(position, getItemCount());
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        moveTo(position, state.getItemCount());
    }

    private void moveTo(int position, int count) {
        // Out-of-range positions and the current top are ignored, with no layout and no listener
        // calls.
        if (position < 0 || position >= count || position == topPosition) {
            return;
        }
        // Looked up before topPosition changes, while the old top card can still be found; it is
        // null if that view is not attached.
        View leaving = findViewByPosition(topPosition);
        int left = topPosition;
        topPosition = position;
        // requestLayout only schedules a pass, so the listener calls below run before the new
        // stack is laid out.
        requestLayout();
        if (swipeListener != null) {
            if (leaving != null) {
                swipeListener.onViewHidden(leaving, left);
            }
            // The value 100 is passed as is.
            swipeListener.onViewMoved(leaving, position, 100);
        }
    }
}
