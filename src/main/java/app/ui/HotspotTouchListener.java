/*
 * Turns a touch gesture into a tap on one of the host's hotspots. Events are consumed while the
 * pointer stays under 10 from its down point. On up, that point is hit-tested against the
 * hotspots, and the first match's action goes to the listener.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

public class HotspotTouchListener implements View.OnTouchListener {

    private double moveDistance = 0;
    private float currentX;
    private float currentY = 0;
    private float downX;
    private float downY;

    private final HotspotHost host;
    private HotspotActionListener listener;

    public HotspotTouchListener(HotspotHost host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            moveDistance = 0;
            downX = event.getX();
            downY = event.getY();
        }

        if (action == MotionEvent.ACTION_MOVE) {
            currentX = event.getX();
            currentY = event.getY();
            // Example: down at (0,0) and a move to (6,8) give sqrt(36+64) = 10, which is not under
            // 10, so every later event of this gesture returns false until the next down resets
            // the distance.
            moveDistance = distance(downX, downY, currentX, currentY);
        }

        // The gesture counts as a tap only while the pointer stays within 10px of where it went down.
        if (moveDistance < 10) {
            if (action == MotionEvent.ACTION_UP) {
                return handleTap(event.getX(), event.getY());
            }
            return true;
        }

        return false;
    }

    private boolean handleTap(float x, float y) {
        for (Hotspot hotspot : host.getHotspots()) {
            float left = hotspot.left;
            float top = hotspot.top;
            float right = hotspot.left + hotspot.width;
            float bottom = hotspot.top + hotspot.height;

            // The bounds are strict, so a point exactly on an edge misses. Hotspots are checked in
            // list order and the first hit wins.
            if (x > left && x < right && y > top && y < bottom) {
                dispatchClick(hotspot.action);
                return true;
            }
        }
        return false;
    }

    private void dispatchClick(String action) {
        // With no listener set, the tap is still consumed and reported as handled.
        if (listener != null) {
            listener.onResult(action);
        }
    }

    private static double distance(float startX, float startY, float endX, float endY) {
        return Math.sqrt(Math.pow(startX - endX, 2) + Math.pow(startY - endY, 2));
    }

    public void setListener(HotspotActionListener listener) {
        this.listener = listener;
    }
}
