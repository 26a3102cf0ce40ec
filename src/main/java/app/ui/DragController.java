package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.alnoto.selfcare.safaricom.util.dragDrop.DragView;

import java.util.ArrayList;

/**
 * handleTouch records the down point on ACTION_DOWN, startDrag begins from that point, and
 * handleDragEvent moves and drops while isDragging holds.
 */
public class DragController {
    /** Indicates the drag is a move.  */
    public static int DRAG_ACTION_MOVE;

    /** Indicates the drag is a copy.  */
    public static int DRAG_ACTION_COPY = 1;

    private boolean enabled = true;

    private Context context;
    private Vibrator vibrator;
    /** Rectangle cache to avoid creating a rect for every hit test. */
    private Rect hitRect = new Rect();

    /** Reused buffer for screen coordinates. */
    private final int[] location = new int[2];

    private float touchOffsetX;
    private float touchOffsetY;

    /** X coordinate of the down event. */
    private float motionDownX;

    /** Y coordinate of the down event. */
    private float motionDownY;

    /** Info about the screen for clamping. */
    private DisplayMetrics displayMetrics = new DisplayMetrics();

    private boolean isDragging;

    /**
     * The view that follows the finger during a drag
     */
    private DragView dragView;

    private InputMethodManager inputMethodManager;

    private View sourceView;

    private IBinder windowToken;

    private View focusedView;

    private ArrayList<DropTarget> dropTargets = new ArrayList<DropTarget>();

    private DragListener dragListener;

    /**
     * @param context the application's context.
     */
    public DragController(Context context) {
        this.context = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Starts a drag.
     *
     * @param v The view that is being dragged
     * @param source An object representing where the drag originated
     * @param dragInfo The data associated with the object that is being dragged
     * @param dragAction The drag action: either {@link #DRAG_ACTION_MOVE} or
     *        {@link #DRAG_ACTION_COPY}
     */
    public void startDrag(View v, ToggleCallback source, Object dragInfo, int dragAction) {
        // Nothing changes unless the source is toggled and the controller is enabled.
        if (source.isToggled() && enabled) {
            sourceView = v;
            Bitmap b = createDragBitmap(v);
            // A view whose drawing cache cannot be built cancels the drag before drag state or
            // visibility change.
            if (b == null) {
                return;
            }

            int[] loc = location;
            v.getLocationOnScreen(loc);
            startDragWithBitmap(b, loc[0], loc[1], 0, 0, b.getWidth(), b.getHeight(), source, dragInfo, dragAction);
            b.recycle();

            // Only a move hides the original view; endDrag makes sourceView visible again.
            if (dragAction == DRAG_ACTION_MOVE) {
                v.setVisibility(View.GONE);
            }
        }
    }

    public void startDragWithBitmap(Bitmap b, int screenX, int screenY,
                                     int textureLeft, int textureTop, int textureWidth, int textureHeight,
                                     ToggleCallback source, Object dragInfo, int dragAction) {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0);

        if (dragListener != null) {
            dragListener.onDragStart(source, dragInfo, dragAction);
        }

        // The touch point relative to the view's screen origin. A down at (300, 500) over a view
        // at (250, 420) gives (50, 80). This needs motionDownX/Y from a prior ACTION_DOWN in
        // handleTouch.
        int registrationX = (int)motionDownX - screenX;
        int registrationY = (int)motionDownY - screenY;

        touchOffsetX = motionDownX - screenX;
        touchOffsetY = motionDownY - screenY;

        isDragging = true;
        dragSource = source;
        dragObject = dragInfo;
        vibrator.vibrate(35L);
        dragView = new DragView(context, b, registrationX, registrationY, textureLeft, textureTop, textureWidth, textureHeight);
        dragView.show(windowToken, (int)motionDownX, (int)motionDownY);
    }

    private Bitmap createDragBitmap(View v) {
        v.clearFocus();
        v.setPressed(false);

        final boolean willNotCache = v.willNotCacheDrawing();
        // Caching is forced on and the background cleared to transparent for the capture; both are
        // restored after the copy.
        v.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        final int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);

        // A cache built with an opaque background is discarded so the rebuild uses the transparent
        // one.
        if (color != 0) {
            v.destroyDrawingCache();
        }

        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            return null;
        }
        // A copy is taken because the cache bitmap is destroyed below.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // Restore the view
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    /**
     * Returns whether a drag is in progress, so the caller can consume the key event.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the drag state is reported; the event itself is not inspected.
        return isDragging;
    }

    public void cancelDrag() {
        endDrag();
    }

    private void endDrag() {
        if (isDragging) {
            // The flag is cleared first, so repeated calls do nothing.
            isDragging = false;

            if (sourceView != null)
            {
                sourceView.setVisibility(View.VISIBLE);
            }

            if (dragListener != null) {
                dragListener.onDragEnd();
            }

            if (dragView != null) {
                dragView.hide();
                dragView = null;
            }
        }
    }

    public boolean handleTouch(MotionEvent ev) {
        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Metrics refresh only on ACTION_DOWN. Later clamping here and in handleDragEvent uses
            // the size from the last down.
            updateDisplayMetrics();
        }

        // The upper bound is exclusive: with widthPixels 1080, x is at most 1079.
        final int screenX = clamp((int) ev.getRawX(), 0, displayMetrics.widthPixels);
        final int screenY = clamp((int) ev.getRawY(), 0, displayMetrics.heightPixels);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                motionDownX = screenX;
                motionDownY = screenY;
                // The hover target is reset for each new gesture.
                lastDropTarget = null;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                if (isDragging) {
                    dropAt(screenX, screenY);
                }
                endDrag();
                break;
        }

        // False after UP or CANCEL, because endDrag has already cleared the flag.
        return isDragging;
    }

    public boolean handleUnhandledMove(View v, int direction) {
        // Pass the move to the view that has focus.
        return focusedView != null && focusedView.dispatchUnhandledMove(v, direction);
    }

    public boolean handleDragEvent(MotionEvent event) {
        // Returning false leaves the event to the caller when no drag is active.
        if (!isDragging)return false;

        final int action = event.getAction();
        int screenX = clamp((int)event.getRawX(), 0, displayMetrics.widthPixels);
        int screenY = clamp((int)event.getRawY(), 0, displayMetrics.heightPixels);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                motionDownX = screenX;
                motionDownY = screenY;
                break;
            case MotionEvent.ACTION_MOVE:
                // The drag image follows the unclamped raw position, while hit testing uses the
                // clamped values.
                dragView.move((int)event.getRawX(), (int)event.getRawY());
                int[] coordinates = location;
                // On a hit, the shared location buffer is overwritten with the point relative to
                // the target.
                DropTarget dropTarget = findDropTargetAt(screenX, screenY, coordinates);
                if (dropTarget != null) {
                    // Same target as the last event gets onDragOver. A new target gets onDragEnter
                    // after the previous one receives onDragExit.
                    if (lastDropTarget == dropTarget) {
                        dropTarget.onDragOver(dragSource, coordinates[0], coordinates[1],
                                (int)touchOffsetX, (int)touchOffsetY, dragView, dragObject);
                    } else {
                        if (lastDropTarget != null) {
                            lastDropTarget.onDragExit(dragSource, coordinates[0], coordinates[1],
                                    (int)touchOffsetX, (int)touchOffsetY, dragView, dragObject);
                        }
                        dropTarget.onDragEnter(dragSource, coordinates[0], coordinates[1],
                                (int)touchOffsetX, (int)touchOffsetY, dragView, dragObject);
                    }
                } else {
                    if (lastDropTarget != null) {
                        lastDropTarget.onDragExit(dragSource, coordinates[0], coordinates[1],
                                (int)touchOffsetX, (int)touchOffsetY, dragView, dragObject);
                    }
                }
                // Stored even when null, so leaving a target and re-entering it counts as a new
                // target.
                lastDropTarget = dropTarget;
                break;
            case MotionEvent.ACTION_UP:

                if (isDragging) {
                    dropAt(screenX, screenY);
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Unlike handleTouch, CANCEL here ends the drag without dropping.
                cancelDrag();
                break;
        }


        return true;
    }

    private boolean dropAt(float rawX, float rawY) {
        int[] coordinates = location;
        // The hit target always gets onDragExit; acceptDrop then decides. Accepted: onDrop, target
        // enabled, listener notified. Rejected: target disabled. True whenever a target was hit.
        DropTarget dropTarget = findDropTargetAt((int) rawX, (int) rawY, coordinates);
        if (dropTarget != null) {
            dropTarget.onDragExit(dragSource, coordinates[0], coordinates[1], (int) touchOffsetX, (int) touchOffsetY, dragView, dragObject);
            if (dropTarget.acceptDrop(dragSource, coordinates[0], coordinates[1], (int) touchOffsetX, (int) touchOffsetY, dragView, dragObject)) {
                dropTarget.onDrop(dragSource, coordinates[0], coordinates[1],(int) touchOffsetX, (int) touchOffsetY, dragView, dragObject);

                dragSource.setViewEnabled((View) dropTarget, true);
                // dragListener must be set before an accepted drop. The target and source must
                // both be Views.
                dragListener.onDrop(((View) dragSource), ((View) dropTarget));
                return true;

            }else
            {
                // Disable view on drop at location without acceptDrop

                dragSource.setViewEnabled((View) dropTarget, false);
                return true;
            }
        }
        return false;
    }

    private DropTarget lastDropTarget;
    private ToggleCallback dragSource;
    private Object dragObject;

    private DropTarget findDropTargetAt(int rawX, int rawY, int[] coordinates) {
        Rect hitRect = this.hitRect;
        ArrayList<DropTarget> dropTargets = this.dropTargets;
        // Searched from the last added, so later targets win where they overlap.
        for (int i = dropTargets.size() - 1; i >= 0; i--) {
            final DropTarget target = dropTargets.get(i);

            target.getHitRect(hitRect);
            target.getLocationOnScreen(coordinates);
            // Converts the hit rect from parent to screen coordinates. A target with left 100
            // drawn at screen x 140 shifts by 40.
            hitRect.offset(coordinates[0] - target.getLeft(), coordinates[1] - target.getTop());
            if (hitRect.contains(rawX, rawY)) {
                // On a miss, the buffer is left holding the last target's screen location.
                coordinates[0] = rawX - coordinates[0]; coordinates[1] = rawY - coordinates[1];
                return target;
            }
        }
        return null;
    }

    /**
     * Get the screen dimensions if the density changes (for example, between
     * portrait and landscape)
     */
    private void updateDisplayMetrics() {
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * set the dragSource listener
     */
    public void setDragListener(DragListener l) {
        dragListener = l;
    }


    /**
     * Add a DropTarget to the list of potential places a user can
     * drop an object.
     */
    public void addDropTarget(DropTarget target) {
        dropTargets.add(target);
    }

    /**
     * Clear all the dropTargets
     */
    public void clearDropTargets() {
        // A new list replaces the old one, so a search already iterating keeps its own reference.
        dropTargets = new ArrayList<DropTarget>();
    }

    /**
     * Clamp val to be &gt;= min and &lt; max
     */
    private static int clamp(int val, int min, int max) {
        // Max is exclusive: clamp(1200, 0, 1080) returns 1079.
        if (val < min) {
            return min;
        } else if (val >= max) {
            return max - 1;
        } else {
            return val;
        }
    }

    /**
     * Interface to receive notifications when a drag starts or stops
     */
    public interface DragListener {

        /**
         * A drag has begun
         *
         */
        void onDragStart(ToggleCallback source, Object info, int dragAction);

        /**
         * The drag has ended
        */
        void onDragEnd();

        /**
         * Call when drop occurs
         *
         */
        void onDrop(View target, View dropView);

    }

}
