/*
 * Lets callers ask whether nested scrolling is enabled and stop a nested scroll.
 */
package app.ui;

public interface NestedScrollingState {
    boolean isNestedScrollingEnabled();
    void stopNestedScroll();
}
