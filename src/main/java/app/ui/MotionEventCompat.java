/*
 * Thin static wrappers that forward pointer queries to the MotionEvent itself, plus a source-flag
 * test on the event's reported input source.
 */
package app.ui;

import android.view.MotionEvent;

public final class MotionEventCompat {

    @Deprecated
    public static int getActionIndex(MotionEvent event) {
        return event.getActionIndex();
    }

    @Deprecated
    public static int findPointerIndex(MotionEvent event, int pointerId) {
        return event.findPointerIndex(pointerId);
    }

    @Deprecated
    public static int getPointerId(MotionEvent event, int pointerIndex) {
        return event.getPointerId(pointerIndex);
    }

    @Deprecated
    public static float getX(MotionEvent event, int pointerIndex) {
        return event.getX(pointerIndex);
    }

    public static boolean isFromSource(MotionEvent event, int source) {
        // True only when every bit of source is set, so a combined mask passes only if the event
        // reports all of its flags.
        return (event.getSource() & source) == source;
    }
}
