/*
 * Drives a RecyclerView smooth scroll toward a target position. Once the target view is found, it
 * feeds the holder a scroll taken from an AnimationSpec built by DragHelper or given by the
 * caller. One setup method must run before the scroll starts; each one sets the target position,
 * the listener and the mode that onTargetFound and onSeekTargetStep switch on. dispatchAnimation
 * applies the spec's negated deltas and reports either a commit or a revert.
 */
package app.ui;

import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Smooth scroller that animates the found target view with specs from a {@link DragHelper}.
 */
public class RecyclerAnimator extends RecyclerView.SmoothScroller {
	
	private DragHelper animationFactory;
	private StepListener listener;
	
	private AnimationSpec pendingInfo;
	private int dx, dy;
	/**
	 * -1 is set by the delta setup, 0 by appear and 1 by slide. As an int field it is 0 before any
	 * setup method runs.
	 */
	private int mode;
	
	public RecyclerAnimator(DragHelper animationFactory) {
		this.animationFactory = animationFactory;
	}
	
	@Override
	public void onStart() {
	}
	
	@Override
	public void onSeekTargetStep(int xMove, int yMove, RecyclerView.State state, Action holder) {
		if (this.mode == 1) {
			// Only in slide mode does each seek step scroll by the negated pending delta, over 100
			// ms with acceleration.
			holder.update(-this.pendingInfo.getDx(), -this.pendingInfo.getDy(), 100, new AccelerateInterpolator());
		}
	}
	
	
	@Override
	public void onTargetFound(View v, RecyclerView.State state, Action holder) {
		if (this.mode == 0) {
			AnimationSpec dispatch = this.animationFactory.createAppearSpec(v, this.ʼ());
			dispatch.setOffset(0, 0);
			this.dispatchAnimation(holder, dispatch, true);
		} else if (this.mode == 1) {
			// The view's current translation, negated and cut to int, becomes the slide delta; the
			// dispatch then reports a revert.
			this.pendingInfo.setDelta((int) -v.getTranslationX(), (int) -v.getTranslationY());
			this.dispatchAnimation(holder, this.pendingInfo, false);
		} else {
			int deltaX = (int) v.getTranslationX();
			int deltaY = (int) v.getTranslationY();
			// With zero translation on both axes nothing is dispatched and no listener is called.
			if (deltaX == 0 && deltaY == 0) return;
			// shouldCommit chooses between two outcomes. A commit is reported through onCommitted.
			// A revert is reported through onReverted, followed by onRevertFinished posted 350 ms
			// later on the view.
			if (this.animationFactory.shouldCommit(v, this.ʼ(), deltaX, deltaY, this.dx, this.dy)) {
				AnimationSpec dispatch = this.animationFactory.createCommitSpec(v, this.ʼ(), deltaX, deltaY, this.dx, this.dy);
				dispatch.setOffset(deltaX, deltaY);
				this.dispatchAnimation(holder, dispatch, true);
			} else {
				AnimationSpec dispatch = this.animationFactory.createRevertSpec(v, this.ʼ(), deltaX, deltaY, this.dx, this.dy);
				dispatch.setOffset(deltaX, deltaY);
				this.dispatchAnimation(holder, dispatch, false);
				if (this.listener != null) {
					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							listener.onRevertFinished();
						}
					},350);
				}
			}
		}
	}
	
	@Override
	public void onStop() {
	}
	
	public void setupDeltaAnimation(int position, int dx, int dy, StepListener listener) {
        this.setTargetPosition(position);
        this.dx = dx;
        this.dy = dy;
		this.mode = -1;
		this.listener = listener;
	}
	
	public void setupAppearAnimation(int position, StepListener listener) {
		this.setTargetPosition(position);
		this.mode = 0;
        this.listener = listener;
	}
	
	public void setupSlideAnimation(int position, AnimationSpec info, StepListener listener) {
		this.setTargetPosition(position);
		this.pendingInfo = info;
		this.mode = 1;
        this.listener = listener;
	}
	
	void dispatchAnimation(Action holder, AnimationSpec start, boolean ended) {
		// Deltas are negated before scrolling; for example, a spec dx of 30 scrolls the holder by
		// -30.
		holder.update(-start.getDx(), -start.getDy(), start.getDuration(), start.getInterpolator());
		if (this.listener != null) {
			// ended true passes the spec's result to onCommitted; false calls onReverted.
			if (ended) this.listener.onCommitted(start.getResult());
			else this.listener.onReverted();
		}
	}
}
