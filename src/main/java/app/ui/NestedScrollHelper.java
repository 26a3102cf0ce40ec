/*
 * Carries out the nested-scrolling child role for hostView. It finds an ancestor that accepts a
 * nested scroll, remembers it per input type, and forwards scroll, pre-scroll and fling events to
 * it through ViewParentCompat. Callers begin with startNestedScroll, dispatch while a parent is
 * recorded, and end with stopNestedScroll, which notifies the parent and forgets it. Types 0 and 1
 * keep separate parents, so a touch scroll and a non-touch scroll can be tracked at once. Every
 * dispatch returns false while nested scrolling is disabled or no parent is recorded for the type.
 */
package app.ui;

import android.view.View;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewParentCompat;

public class NestedScrollHelper {
    private final View hostView;
    /**
     * Scratch array that is created lazily and reused by dispatchNestedPreScroll when the caller
     * passes no consumed array.
     */
    private int[] windowOffset;
    /**
     * Recorded parent for type 1. It is set when startNestedScroll finds an accepting ancestor and
     * cleared by stopNestedScroll(1).
     */
    private ViewParent nonTouchParent;
    /**
     * Recorded parent for type 0, also used by both fling dispatches.
     */
    private ViewParent touchParent;
    /**
     * Starts false, so a new helper dispatches nothing until it is enabled.
     */
    private boolean nestedScrollingEnabled;

    public NestedScrollHelper(View host) {
        this.hostView = host;
    }

    public void setNestedScrollingEnabled(boolean enabled) {
        // ViewCompat.stopNestedScroll runs whenever scrolling was enabled before,
        // whatever the new value is.
        if (this.nestedScrollingEnabled) {
            ViewCompat.stopNestedScroll(this.hostView);
        }

        this.nestedScrollingEnabled = enabled;
    }

    public boolean isNestedScrollingEnabled() {
        return this.nestedScrollingEnabled;
    }

    public boolean hasNestedScrollingParent() {
        return this.hasNestedScrollingParent(0);
    }

    /**
     * Only types 0 and 1 can hold a parent; any other type reports false.
     */
    public boolean hasNestedScrollingParent(int type) {
        return this.getNestedScrollingParent(type) != null;
    }

    public boolean startNestedScroll(int axes) {
        return this.startNestedScroll(axes, 0);
    }

    /**
     * Returns true at once if a parent is already recorded for this type, without asking ancestors
     * again.
     */
    public boolean startNestedScroll(int axes, int type) {
        if (this.hasNestedScrollingParent(type)) {
            return true;
        } else if (this.isNestedScrollingEnabled()) {
            ViewParent parent = this.hostView.getParent();
            // child tracks the ancestor directly below parent on the path to hostView, which is
            // the child argument the parent's callbacks receive.
            View child = this.hostView;

            do {
                if (parent == null) {
                    return false;
                }

                // The first ancestor that accepts becomes the parent. It is recorded before
                // onNestedScrollAccepted, so the record already exists during that callback.
                if (ViewParentCompat.onStartNestedScroll(parent, child, this.hostView, axes, type)) {
                    this.setNestedScrollingParent(type, parent);
                    ViewParentCompat.onNestedScrollAccepted(parent, child, this.hostView, axes, type);
                    return true;
                }

                // A non-View parent leaves child unchanged. The climb goes on until getParent
                // returns null, which ends the search with false.
                if (parent instanceof View) {
                    child = (View) parent;
                }

                parent = parent.getParent();
            } while (true);
        } else {
            return false;
        }
    }

    public void stopNestedScroll() {
        this.stopNestedScroll(0);
    }

    /**
     * Does nothing when no parent is recorded for the type, so a second call after the first has
     * no effect.
     */
    public void stopNestedScroll(int type) {
        ViewParent parent = this.getNestedScrollingParent(type);
        if (parent != null) {
            ViewParentCompat.onStopNestedScroll(parent, this.hostView, type);
            this.setNestedScrollingParent(type, null);
        }

    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return this.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, 0);
    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        if (this.isNestedScrollingEnabled()) {
            ViewParent parent = this.getNestedScrollingParent(type);
            if (parent == null) {
                return false;
            }

            // Returns true only if at least one of the four deltas is non-zero. With all zeros,
            // offsetInWindow is reset and the method returns false without calling the parent.
            if (dxConsumed != 0 || dyConsumed != 0 || dxUnconsumed != 0 || dyUnconsumed != 0) {
                int startX = 0;
                int startY = 0;
                // offsetInWindow first receives hostView's window position, then the change caused
                // by the parent's scroll. Moving from y 300 to 260 leaves offsetInWindow[1] at
                // -40.
                if (offsetInWindow != null) {
                    this.hostView.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }

                ViewParentCompat.onNestedScroll(parent, this.hostView, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
                if (offsetInWindow != null) {
                    this.hostView.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] -= startX;
                    offsetInWindow[1] -= startY;
                }

                return true;
            }

            if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
        }

        return false;
    }

    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return this.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, 0);
    }

    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        if (this.isNestedScrollingEnabled()) {
            ViewParent parent = this.getNestedScrollingParent(type);
            if (parent == null) {
                return false;
            }

            if (dx != 0 || dy != 0) {
                int startX = 0;
                int startY = 0;

                if (offsetInWindow != null) {
                    this.hostView.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }

                // Without a caller array, consumption is written into windowOffset, so the caller
                // learns only the returned flag.
                if (consumed == null) {
                    if (this.windowOffset == null) {
                        this.windowOffset = new int[2];
                    }

                    consumed = this.windowOffset;
                }

                // Zeroed first so only what the parent writes counts. With a dy of 30 and the
                // parent taking 10, consumed becomes {0, 10} and the method returns true.
                consumed[0] = 0;
                consumed[1] = 0;

                ViewParentCompat.onNestedPreScroll(parent, this.hostView, dx, dy, consumed, type);
                if (offsetInWindow != null) {
                    this.hostView.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] -= startX;
                    offsetInWindow[1] -= startY;
                }

                boolean consumedScrolling = consumed[0] != 0 || consumed[1] != 0;
                return consumedScrolling;
            }

            if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
        }

        return false;
    }

    /**
     * Flings go only to the type 0 parent, and the parent's answer is returned unchanged.
     */
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        if (this.isNestedScrollingEnabled()) {
            ViewParent parent = this.getNestedScrollingParent(0);
            if (parent != null) {
                return ViewParentCompat.onNestedFling(parent, this.hostView, velocityX, velocityY, consumed);
            }
        }

        return false;
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        if (this.isNestedScrollingEnabled()) {
            ViewParent parent = this.getNestedScrollingParent(0);
            if (parent != null) {
                return ViewParentCompat.onNestedPreFling(parent, this.hostView, velocityX, velocityY);
            }
        }

        return false;
    }

    // Type 0 is the touch parent, type 1 the non-touch parent.
    private ViewParent getNestedScrollingParent(int type) {
        switch(type) {
            case 1:
                return this.nonTouchParent;
            case 0:
                return this.touchParent;
            default:
                return null;
        }
    }

    /**
     * Types other than 0 and 1 store nothing.
     */
    private void setNestedScrollingParent(int type, ViewParent parent) {
        switch(type) {
            case 1:
                this.nonTouchParent = parent;
                break;
            case 0:
                this.touchParent = parent;
        }

    }
}
