package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoto.selfcare.safaricom.util.scomcardswipeutils.CardLayoutManager;

/**
 * Snaps a CardLayoutManager stack to whole cards: a fling moves the stack one card forward or
 * back, and the top card is the one snapped to.
 */
public class CardSnapHelper extends androidx.recyclerview.widget.SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        // Always zero: the layout manager places the top card itself, so the helper never scrolls
        // to settle.
        return new int[] {0, 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof CardLayoutManager) {
            return layoutManager.findViewByPosition(((CardLayoutManager) layoutManager).getTopPosition());
        }
        return null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof CardLayoutManager) || !layoutManager.canScrollVertically()) {
            return RecyclerView.NO_POSITION;
        }
        int top = ((CardLayoutManager) layoutManager).getTopPosition();
        // A positive vertical velocity moves one card forward. Any other velocity, zero included,
        // moves one card back.
        int target = velocityY > 0 ? top + 1 : top - 1;
        // A fling past the first or last card gives NO_POSITION, so no snap happens.
        return target >= 0 && target < layoutManager.getItemCount() ? target : RecyclerView.NO_POSITION;
    }
}
