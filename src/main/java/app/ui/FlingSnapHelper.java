package app.ui;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Fling listener that snaps the list to a target view, both after a fling and after any scroll
 * settles. Subclasses define the snap view, distance and target position.
 */
public abstract class FlingSnapHelper extends RecyclerView.OnFlingListener
{

    RecyclerView recyclerView;
    private Scroller scroller;
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
    {

        // Set only by a real move, so an idle state without prior movement does not trigger a
        // snap.
        boolean scrolled = false;

        // Snaps to the target view once the RecyclerView becomes idle after a scroll.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            super.onScrollStateChanged(recyclerView,newState);
            if(newState == RecyclerView.SCROLL_STATE_IDLE && scrolled)
            {
                scrolled = false; // reset when scroll has settled
                scrollToSnapView();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            // Zero deltas can arrive from layout passes; they do not count as a scroll.
            if( dx != 0 || dy != 0) scrolled = true;
        }

    };


    @Override
    public boolean onFling(int velocityX, int velocityY)
    {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if(layoutManager == null || recyclerView.getAdapter() == null) return false;
        int minFlingVelocity = recyclerView.getMinFlingVelocity();
        // Flings at or under the minimum velocity on both axes are not consumed, so RecyclerView
        // handles them normally.
        return  ( Math.abs(velocityY) > minFlingVelocity || Math.abs(velocityX) > minFlingVelocity)
                && snapFromFling(layoutManager,velocityX,velocityY);
    }

    /**
     * Attaches the {@link RecyclerView.OnFlingListener} to the provided {@link RecyclerView}.
     * <p>
     * If you wish to detach this SnapHelper from the RecyclerView then you can set to null.
     *
     * @param recyclerView The RecyclerView instance to which you want to add this helper or
     *                     {@code null} if you want to remove from the current one.
     * @throws IllegalStateException when RecyclerView already has an active OnFlingListener.
     */
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException
    {
        // Re-attaching the same view is a no-op, so listeners are never added twice.
        if(this.recyclerView == recyclerView) return;
        // Detach from the old view first so it does not keep a fling listener pointing at this
        // helper.
        if( null != this.recyclerView) detachListeners();
        this.recyclerView = recyclerView;
        if(null != this.recyclerView)
        {
            attachListeners();
            // The scroller is recreated per attached view because it is bound to that view's
            // context.
            scroller = new Scroller(this.recyclerView.getContext(), new DecelerateInterpolator());
            scrollToSnapView(); // snap to the current target view
        }
    }

    private void attachListeners() throws IllegalStateException
    {
        // Throws before adding the scroll listener, so a failed attach leaves no listener behind.
        if(recyclerView.getOnFlingListener() != null) throw new IllegalStateException("An instance of OnFlingListener already set.");
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setOnFlingListener(this);
    }

    private void detachListeners()
    {
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.setOnFlingListener(null);
    }

    /**
     * Called when a fling action is dispatched to this helper.
     *
     * @param layoutManager   The associated {@link RecyclerView.LayoutManager}.
     * @param velocityX The horizontal velocity of the fling.
     * @param velocityY The vertical velocity of the fling.
     * @return true if a fling action should be performed.
     */
    private boolean snapFromFling( RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY)
    {
        // Without a ScrollVectorProvider a smooth scroller cannot compute direction, so the fling
        // is left to RecyclerView.
        if( !(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) return false;
        RecyclerView.SmoothScroller smoothScroller = createSnapScroller(layoutManager);
        if(null == smoothScroller) return false;
        int targetPosition = findTargetSnapPosition(layoutManager,velocityX,velocityY);
        // With NO_POSITION the fling is not consumed and default fling behavior applies.
        if(targetPosition == RecyclerView.NO_POSITION) return false;
        smoothScroller.setTargetPosition(targetPosition);
        layoutManager.startSmoothScroll(smoothScroller);
        return true;
    }

    /**
     * Smooth-scrolls the RecyclerView so that the snap view reaches its final snap position.
     */
    void scrollToSnapView()
    {
        if(null == recyclerView) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if(null == layoutManager) return;
        View snapView = findSnapView(layoutManager);
        if(snapView == null) return;
        int[] snapDistance = calculateDistanceToFinalSnap(layoutManager,snapView);
        // Skipping a zero distance avoids a scroll that would fire a new idle event and snap
        // again.
        if(snapDistance[0] != 0 || snapDistance[1] != 0) recyclerView.smoothScrollBy(snapDistance[0],snapDistance[1]);
    }

    /**
     * Creates the scroller used to smooth scroll to the snap target.
     */
    protected RecyclerView.SmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager)
    {
        return createLinearSmoothScroller(layoutManager);
    }

    @Deprecated
    protected LinearSmoothScroller createLinearSmoothScroller( RecyclerView.LayoutManager layoutManager)
    {
        if( !(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) return null;
        return new LinearSmoothScroller(recyclerView.getContext())
        {
            @Override
            public void onTargetFound(View targetView, RecyclerView.State state, Action action)
            {
                // Guards against a detach that happened while the smooth scroll was running.
                if(null == recyclerView) return;
                int[] snapDistances = calculateDistanceToFinalSnap(recyclerView.getLayoutManager(),targetView);
                final int dx = snapDistances[0];
                final int dy = snapDistances[1];
                int time = calculateTimeForDeceleration(Math.max(Math.abs(dx),Math.abs(dy)));
                // No update when the distance rounds to zero time, so the scroller ends at its own
                // target.
                if(time <= 0) return;
                action.update(dx,dy,time, mDecelerateInterpolator);
            }

            @Override
            protected float calculateSpeedPerPixel( DisplayMetrics displayMetrics )
            {
                // 100 ms per inch: at 160 dpi one pixel takes 0.625 ms, so 320 px take about 200
                // ms.
                return 100f / displayMetrics.densityDpi;
            }
        };
    }

    public abstract View findSnapView(RecyclerView.LayoutManager layoutManager);

    public abstract int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView);

    public abstract int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY);
}
