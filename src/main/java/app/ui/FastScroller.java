/*
 * Draws fading vertical and horizontal scrollbar thumbs over a RecyclerView and lets the user drag
 * them to scroll. The class is the list's item decoration and touch listener, and through
 * scrollListener its scroll listener; attachToRecyclerView registers all three. Each scroll runs
 * updateScrollState, which sizes and places the thumbs from the list's scroll range and offset and
 * moves to state 1. setState drives the fade animator through show and hide and posts delayed
 * hides. onDrawOver paints the bars unless the fade is at rest hidden, and a press on a thumb
 * enters state 2, where pointer moves become scrollBy calls.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public class FastScroller extends RecyclerView.ItemDecoration implements
    RecyclerView.OnItemTouchListener {
  /**
   * Drawable state sets for the vertical thumb: pressed while dragging, cleared when the drag
   * ends.
   */
  private static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
  private static final int[] EMPTY_STATE_SET = new int[0];
  /**
   * Runs toward 1 to fade in and toward 0 to fade out; its current value is the bars' opacity
   * fraction and the starting point of the next fade.
   */
  final ValueAnimator animator;
  final StateListDrawable verticalThumb;
  final Drawable verticalTrack;
  /**
   * Thumb centre and length in view pixels, written by updateScrollState and read by drawing and
   * hit testing.
   */
  int verticalThumbCenterY;
  int verticalThumbHeight;
  /**
   * Fade phase: 0 hidden, 1 fading in, 2 fully shown, 3 fading out; set by show, hide and
   * AnimationEndListener.
   */
  int animationState;
  int horizontalThumbCenterX;
  int horizontalThumbWidth;
  /**
   * Pointer coordinate at the last applied drag step; deltas are measured from it, and it is reset
   * to 0 when the finger lifts.
   */
  float dragStartX;
  float dragStartY;
  private final StateListDrawable horizontalThumb;
  private final Drawable horizontalTrack;
  private final int verticalThumbWidth;
  private final int verticalTrackWidth;
  private final int horizontalThumbHeight;
  private final int horizontalTrackHeight;
  /**
   * Minimum view height or width, in pixels, for a bar to be shown at all.
   */
  private final int minimumRange;
  /**
   * Inset, in pixels, at each end of the drag range from getVerticalRange and getHorizontalRange.
   */
  private final int margin;
  private RecyclerView recyclerView;
  /**
   * Last size seen by onDrawOver; both stay 0 until the first draw.
   */
  private int viewWidth;
  private int viewHeight;
  private boolean verticalVisible;
  private boolean horizontalVisible;
  /**
   * Interaction state: 0 idle, 1 shown after scrolling, 2 dragging a thumb; outside the
   * constructor only setState assigns it.
   */
  private int state;
  /**
   * 0 no drag, 1 dragging the horizontal thumb, 2 dragging the vertical thumb.
   */
  private int dragDirection;
  /**
   * Scratch arrays refilled and returned by the range getters, so no array is allocated per move
   * event.
   */
  private final int[] verticalRange;
  private final int[] horizontalRange;
  /**
   * Posted by scheduleHide; fades the bars out over 500 ms.
   */
  private final Runnable hideRunnable = new Runnable() {
    @Override
    public void run() {
      hide(500);
    }
  };
  /**
   * Recomputes thumb geometry after every scroll, including scrolls caused by dragging a thumb.
   */
  private final RecyclerView.OnScrollListener scrollListener =
      new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          updateScrollState(
              recyclerView.computeHorizontalScrollOffset(),
              recyclerView.computeVerticalScrollOffset());
        }
      };

  public FastScroller(
      final RecyclerView recyclerView,
      StateListDrawable verticalThumb,
      Drawable verticalTrack,
      StateListDrawable horizontalThumb,
      Drawable horizontalTrack,
      int defaultWidth,
      int scrollbarMinimumRange,
      int margin) {
    this.viewWidth = 0;
    this.viewHeight = 0;
    this.verticalVisible = false;
    this.horizontalVisible = false;
    this.state = 0;
    this.dragDirection = 0;
    this.verticalRange = new int[2];
    this.horizontalRange = new int[2];
    this.animator = ValueAnimator.ofFloat(new float[] {0.0F, 1.0F});
    this.animationState = 0;
    this.verticalThumb = verticalThumb;
    this.verticalTrack = verticalTrack;
    this.horizontalThumb = horizontalThumb;
    this.horizontalTrack = horizontalTrack;
    // Bar thickness is the larger of defaultWidth and the drawable's intrinsic width; for the
    // horizontal bars it is also the intrinsic width that is compared.
    this.verticalThumbWidth =
        Math.max(defaultWidth, verticalThumb.getIntrinsicWidth());
    this.verticalTrackWidth =
        Math.max(defaultWidth, verticalTrack.getIntrinsicWidth());
    this.horizontalThumbHeight =
        Math.max(defaultWidth, horizontalThumb.getIntrinsicWidth());
    this.horizontalTrackHeight =
        Math.max(defaultWidth, horizontalTrack.getIntrinsicWidth());
    this.minimumRange = scrollbarMinimumRange;
    this.margin = margin;
    this.verticalThumb.setAlpha(255);
    this.verticalTrack.setAlpha(255);
    this.animator.addListener(new FastScroller.AnimationEndListener());
    this.animator.addUpdateListener(new FastScroller.AlphaUpdateListener());
    this.attachToRecyclerView(recyclerView);
  }

  /**
   * Does nothing when given the view already attached; otherwise unregisters from the old view
   * before switching, and a null argument leaves the scroller detached.
   */
  public void attachToRecyclerView(RecyclerView recyclerView) {
    if (this.recyclerView != recyclerView) {
      if (this.recyclerView != null) {
        this.detachListeners();
      }

      this.recyclerView = recyclerView;
      if (this.recyclerView != null) {
        this.attachListeners();
      }
    }
  }

  private void attachListeners() {
    this.recyclerView.addItemDecoration(this);
    this.recyclerView.addOnItemTouchListener(this);
    this.recyclerView.addOnScrollListener(this.scrollListener);
  }

  private void detachListeners() {
    this.recyclerView.removeItemDecoration(this);
    this.recyclerView.removeOnItemTouchListener(this);
    this.recyclerView.removeOnScrollListener(this.scrollListener);
    // Runs while recyclerView still refers to the old view, so the hide posted on that view is the
    // one removed.
    this.cancelHide();
  }

  /**
   * Invalidating the list makes it redraw, which calls onDrawOver again.
   */
  void requestRedraw() {
    this.recyclerView.invalidate();
  }

  /**
   * The new state is compared with the old one before this.state is overwritten at the end.
   * Entering 2 presses the thumb and cancels any pending hide so the bars stay while dragging;
   * going from 2 to 1 shows the bars, clears the pressed look and schedules a hide in 1200 ms;
   * going from 0 or 1 to 1 shows them and schedules a hide in 1500 ms; going to 0 only redraws.
   */
  void setState(int state) {
    if (state == 2 && this.state != 2) {
      this.verticalThumb.setState(PRESSED_STATE_SET);
      this.cancelHide();
    }

    if (state == 0) {
      this.requestRedraw();
    } else {
      this.show();
    }

    if (this.state == 2 && state != 2) {
      this.verticalThumb.setState(EMPTY_STATE_SET);
      this.scheduleHide(1200);
    } else if (state == 1) {
      this.scheduleHide(1500);
    }

    this.state = state;
  }

  private boolean isLayoutRtl() {
    return ViewCompat.getLayoutDirection(this.recyclerView) == ViewCompat.LAYOUT_DIRECTION_RTL;
  }

  /**
   * Starts a 500 ms fade-in from the current opacity. Case 3 cancels the fade-out and falls
   * through into case 0, so a half-faded bar brightens from where it is; while fading in or shown
   * (1, 2) nothing happens.
   */
  public void show() {
    switch (this.animationState) {
      case 3:
        this.animator.cancel();
      case 0:
        this.animationState = 1;
        this.animator.setFloatValues(new float[] {((Float) this
            .animator.getAnimatedValue()).floatValue(), 1.0F});
        this.animator.setDuration(500L);
        this.animator.setStartDelay(0L);
        this.animator.start();
      default:
    }
  }

  /**
   * Mirror of show: case 1 cancels the fade-in and falls through into case 2, fading from the
   * current value to 0 over duration ms; when hidden or already fading out nothing changes.
   */
  void hide(int duration) {
    switch (this.animationState) {
      case 1:
        this.animator.cancel();

      case 2:
        this.animationState = 3;
        this.animator.setFloatValues(new float[] {((Float) this
            .animator.getAnimatedValue()).floatValue(), 0.0F});
        this.animator.setDuration((long) duration);
        this.animator.start();

      default:
    }
  }

  private void cancelHide() {
    this.recyclerView.removeCallbacks(this.hideRunnable);
  }

  /**
   * Cancelling first leaves at most one hide pending, so each call pushes the hide back to delay
   * ms from now.
   */
  private void scheduleHide(int delay) {
    this.cancelHide();
    this.recyclerView.postDelayed(this.hideRunnable, (long) delay);
  }

  @Override
  public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    // A size change is recorded and nothing is drawn this frame; setState(0) requests a redraw,
    // and the next frame draws with the new size.
    if (this.viewWidth != this.recyclerView.getWidth()
        || this.viewHeight != this.recyclerView.getHeight()) {
      this.viewWidth = this.recyclerView.getWidth();
      this.viewHeight = this.recyclerView.getHeight();
      this.setState(0);
    } else if (this.animationState != 0) {
      if (this.verticalVisible) {
        this.drawVertical(canvas);
      }

      if (this.horizontalVisible) {
        this.drawHorizontal(canvas);
      }
    }

  }

  private void drawVertical(Canvas canvas) {
    // Example: viewWidth 1080 and thumb width 24 give x = 1056; the thumb's top is its centre
    // minus half its height.
    int x = this.viewWidth - this.verticalThumbWidth;
    int y = this.verticalThumbCenterY - this.verticalThumbHeight / 2;
    this.verticalThumb.setBounds(0, 0, this.verticalThumbWidth, this.verticalThumbHeight);
    this.verticalTrack.setBounds(0, 0, this.verticalTrackWidth, this.viewHeight);
    // In RTL the track is drawn at the left edge and the thumb is mirrored about x = thumb width,
    // so it covers 0 to thumb width; each translate and scale is undone so the canvas returns to
    // its original transform.
    if (this.isLayoutRtl()) {
      this.verticalTrack.draw(canvas);
      canvas.translate((float) this.verticalThumbWidth, (float) y);
      canvas.scale(-1.0F, 1.0F);
      this.verticalThumb.draw(canvas);
      canvas.scale(-1.0F, 1.0F);
      canvas.translate((float) (-this.verticalThumbWidth), (float) (-y));
    } else {
      canvas.translate((float) x, 0.0F);
      this.verticalTrack.draw(canvas);
      canvas.translate(0.0F, (float) y);
      this.verticalThumb.draw(canvas);
      canvas.translate((float) (-x), (float) (-y));
    }

  }

  private void drawHorizontal(Canvas canvas) {
    // The horizontal bar sits along the bottom edge with no RTL handling; the track spans the full
    // width and the thumb is offset by x within it.
    int y = this.viewHeight - this.horizontalThumbHeight;
    int x = this.horizontalThumbCenterX - this.horizontalThumbWidth / 2;
    this.horizontalThumb.setBounds(0, 0, this.horizontalThumbWidth, this.horizontalThumbHeight);
    this.horizontalTrack.setBounds(0, 0, this.viewWidth, this.horizontalTrackHeight);
    canvas.translate(0.0F, (float) y);
    this.horizontalTrack.draw(canvas);
    canvas.translate((float) x, 0.0F);
    this.horizontalThumb.draw(canvas);
    canvas.translate((float) (-x), (float) (-y));
  }

  /**
   * Sizes each bar as a fraction of the content. Example: viewHeight 1000, vertical range 4000 and
   * offsetY 1500 give a centre of 1000 × (1500 + 500) / 4000 = 500 and a height of min(1000, 1000
   * × 1000 / 4000) = 250.
   */
  void updateScrollState(int offsetX, int offsetY) {
    int verticalPaddingRange = this.recyclerView.computeVerticalScrollRange();
    int horizontalPaddingRange = this.recyclerView.computeHorizontalScrollRange();
    // A bar shows only when the content is longer than the view and the view is at least
    // minimumRange long; viewHeight and viewWidth come from the last onDrawOver.
    this.verticalVisible = verticalPaddingRange - this.viewHeight > 0
        && this.viewHeight >= this.minimumRange;
    this.horizontalVisible = horizontalPaddingRange - this.viewWidth > 0
        && this.viewWidth >= this.minimumRange;
    if (!this.verticalVisible && !this.horizontalVisible) {
      if (this.state != 0) {
        this.setState(0);
      }

    } else {
      if (this.verticalVisible) {
        this.verticalThumbCenterY =
            (int) ((float) this.viewHeight * ((float) offsetY + (float) this
                .viewHeight / 2.0F) / (float) verticalPaddingRange);
        this.verticalThumbHeight = Math.min(this.viewHeight,
            this.viewHeight * this.viewHeight / verticalPaddingRange);
      }

      if (this.horizontalVisible) {
        this.horizontalThumbCenterX =
            (int) ((float) this.viewWidth * ((float) offsetX + (float) this
                .viewWidth / 2.0F) / (float) horizontalPaddingRange);
        this.horizontalThumbWidth = Math.min(this.viewWidth,
            this.viewWidth * this.viewWidth / horizontalPaddingRange);
      }
      // While dragging (state 2) the state is left alone, so the pressed thumb and the cancelled
      // hide remain.
      if (this.state == 0 || this.state == 1) {
        this.setState(1);
      }

    }
  }

  /**
   * Claims the gesture only for a down press on a thumb in state 1, or for every event once
   * dragging; returning true routes later events of the gesture to onTouchEvent.
   */
  @Override
  public boolean onInterceptTouchEvent(RecyclerView rv, android.view.MotionEvent me) {
    if (this.state == 1) {
      boolean xBounds = isPointOnVerticalThumb(me.getX(), me.getY());
      boolean yBounds = isPointOnHorizontalThumb(me.getX(), me.getY());
      if (me.getAction() == MotionEvent.ACTION_DOWN && (xBounds || yBounds)) {
        // yBounds holds the horizontal-thumb hit and wins when both are hit; only the coordinate
        // along the drag axis is stored as the start.
        if (yBounds) {
          dragDirection = 1;
          dragStartX = ((int) me.getX());
        } else if (xBounds) {
          dragDirection = 2;
          dragStartY = ((int) me.getY());
        }

        setState(2);
        return true;
      }
    } else if (state == 2) {
      return true;
    }

    return false;
  }

  @Override
  public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
  }

  @Override
  public void onTouchEvent(RecyclerView rv, android.view.MotionEvent me) {
    // In state 0 all events are ignored.
    if (this.state != 0) {
      if (me.getAction() == MotionEvent.ACTION_DOWN) {
        boolean xBounds = isPointOnVerticalThumb(me.getX(), me.getY());
        boolean yBounds = isPointOnHorizontalThumb(me.getX(), me.getY());
        if (xBounds || yBounds) {
          if (yBounds) {
            this.dragDirection = 1;
            this.dragStartX = ((int) me.getX());
          } else if (xBounds) {
            this.dragDirection = 2;
            this.dragStartY = ((int) me.getY());
          }

          this.setState(2);
        }
      } else if (me.getAction() == MotionEvent.ACTION_UP && this.state == 2) {
        // Lifting ends the drag: the start points reset, and setState(1) unpresses the thumb and
        // schedules a 1200 ms hide.
        this.dragStartY = 0.0F;
        this.dragStartX = 0.0F;
        this.setState(1);
        this.dragDirection = 0;
      } else if (me.getAction() == MotionEvent.ACTION_MOVE && this.state == 2) {
        // show() restores the bars if a fade-out is running; it does nothing when they are shown
        // or fading in.
        this.show();
        if (this.dragDirection == 1) {
          this.dragHorizontal(me.getX());
        }

        if (this.dragDirection == 2) {
          this.dragVertical(me.getY());
        }

      }
    }
  }

  /**
   * Clamps the pointer to the drag range and ignores moves within 2 px of the thumb centre;
   * otherwise it scrolls by the delta from the last applied position, which then becomes the new
   * start.
   */
  private void dragVertical(float y) {
    int[] bounds = this.getVerticalRange();
    y =
        Math.max(bounds[0],
            Math.min(bounds[1], y));
    if (!(Math.abs(this.verticalThumbCenterY - y) < 2.0F)) {
      int scrollingBy = computeScrollDelta(this.dragStartY,
          y, bounds, this.recyclerView.computeVerticalScrollRange(),
          this.recyclerView.computeVerticalScrollOffset(), this.viewHeight);
      if (scrollingBy != 0) {
        this.recyclerView.scrollBy(0, scrollingBy);
      }

      this.dragStartY = y;
    }

  }

  /**
   * Same steps as dragVertical, along the x axis.
   */
  private void dragHorizontal(float x) {
    int[] bounds = this.getHorizontalRange();
    x =
        Math.max(bounds[0],
            Math.min(bounds[1], x));
    if (!(Math.abs(this.horizontalThumbCenterX - x) < 2.0F)) {
      int scrollingBy = computeScrollDelta(this.dragStartX,
          x, bounds, this.recyclerView.computeHorizontalScrollRange(),
          this.recyclerView.computeHorizontalScrollOffset(), this.viewWidth);
      if (scrollingBy != 0) {
        this.recyclerView.scrollBy(scrollingBy, 0);
      }

      this.dragStartX = x;
    }

  }

  /**
   * Maps pointer movement to a scroll amount in proportion to the drag range. Example: bounds 50
   * to 950 give a range of 900, so a 90 px move with scrollTotal 4000 and viewLength 1000 scrolls
   * 90 / 900 × 3000 = 300. A result that would put the offset below 0 or at or past scrollTotal −
   * viewLength returns 0 instead, so from offset 2800 that move scrolls nothing.
   */
  private int computeScrollDelta(float dragStart, float dragPos, int[] bounds,
                                 int scrollTotal, int scrollOffset, int viewLength) {
    int dragOffset = bounds[1] - bounds[0];
    // An empty drag range yields no scroll rather than a division by zero.
    if (dragOffset == 0) {
      return 0;
    } else {
      float pxDrag = dragPos - dragStart;
      int scrollingBy = (int) (pxDrag / dragOffset * (scrollTotal - viewLength));
      return scrollOffset + scrollingBy < scrollTotal - viewLength && scrollOffset +
          scrollingBy >= 0 ? scrollingBy : 0;
    }
  }

  /**
   * Hit test on the thumb's column at the right edge, or the left edge in RTL, and on its vertical
   * span of half the height either side of the centre.
   */
  boolean isPointOnVerticalThumb(float x, float y) {
    return (
        this.isLayoutRtl() ?
            x <= (float) this.verticalThumbWidth :
            x >= (float) (this.viewWidth - this.verticalThumbWidth))
        && y >= (float) (this.verticalThumbCenterY - this.verticalThumbHeight / 2)
        && y <= (float) (this.verticalThumbCenterY + this.verticalThumbHeight / 2);
  }

  /**
   * Checks only the bottom band and the thumb's x span, with no RTL mirroring.
   */
  boolean isPointOnHorizontalThumb(float x, float y) {
    return y >= (float) (this.viewHeight - this.horizontalThumbHeight)
        && x >= (float) (this.horizontalThumbCenterX - this.horizontalThumbWidth / 2)
        && x <= (float) (this.horizontalThumbCenterX + this.horizontalThumbWidth / 2);
  }

  /**
   * Returns the shared array refilled on each call, so callers must not keep it across calls.
   * Example: viewHeight 1000 and margin 50 give 50 to 950.
   */
  private int[] getVerticalRange() {
    this.verticalRange[0] = this.margin;
    this.verticalRange[1] = this.viewHeight - this.margin;
    return this.verticalRange;
  }

  private int[] getHorizontalRange() {
    this.horizontalRange[0] = this.margin;
    this.horizontalRange[1] = this.viewWidth - this.margin;
    return this.horizontalRange;
  }


  /**
   * Applies the fade value as alpha to the vertical thumb and track only (0.5 gives 127) and
   * redraws so the change appears.
   */
  class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
      int alpha = (int) (255.0F * ((Float) valueAnimator.getAnimatedValue()).floatValue());
      FastScroller.this.verticalThumb.setAlpha(alpha);
      FastScroller.this.verticalTrack.setAlpha(alpha);
      FastScroller.this.requestRedraw();
    }
  }

  /**
   * The animator also reports an end after a cancel; the canceled flag turns that end into a no-op
   * so the show or hide that cancelled it keeps control.
   */
  class AnimationEndListener extends AnimatorListenerAdapter {
    private boolean canceled;

    AnimationEndListener() {
      this.canceled = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
      if (this.canceled) {
        this.canceled = false;
      } else if (((Float) FastScroller.this.animator.getAnimatedValue()).floatValue()
          == 0.0F) {
        // A fade that ran to 0 marks the bars hidden and returns state to 0; any other end value
        // marks them fully shown.
        FastScroller.this.animationState = 0;
        FastScroller.this.setState(0);
      } else {
        FastScroller.this.animationState = 2;
        FastScroller.this.requestRedraw();
      }

    }

    @Override
    public void onAnimationCancel(Animator animation) {
      this.canceled = true;
    }
  }
}
