package app.ui;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.Paint;
import android.graphics.Rect;

/** Size conversions and text measuring shared by the chart components. */
public final class ChartUtils {

    /**
     * One Rect is shared by every caller. The synchronized block keeps concurrent measurements
     * from mixing their bounds.
     */
    private static final Rect BOUNDS = new Rect();
    private static EntryValueFormatter defaultFormatter;

    private ChartUtils() {
    }

    /** dp to pixels with the screen's density. */
    public static float dpToPx(float dp) {
        // The system display metrics are used, not those of any particular context. Example:
        // density 2 turns 10 dp into 20 px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** dp to pixels with the screen's density. */
    public static float convertDpToPixel(float dp) {
        return dpToPx(dp);
    }

    /** Width of {@code text} drawn with {@code paint}. */
    public static float calcTextWidth(Paint paint, String text) {
        return paint.measureText(text);
    }

    /** Height of the bounds of {@code text} drawn with {@code paint}. */
    public static float calcTextHeight(Paint paint, String text) {
        synchronized (BOUNDS) {
            BOUNDS.set(0, 0, 0, 0);
            paint.getTextBounds(text, 0, text.length(), BOUNDS);
            return BOUNDS.height();
        }
    }

    /** Width and height of {@code text} drawn with {@code paint}. */
    public static FSize calcTextSize(Paint paint, String text) {
        return FSize.getInstance(calcTextWidth(paint, text), calcTextHeight(paint, text));
    }

    /** Size of the box around a width x height rectangle turned by {@code degrees}. */
    public static FSize getRotatedSize(float width, float height, float degrees) {
        double radians = Math.toRadians(degrees);
        return FSize.getInstance(
                (float) Math.abs(width * Math.cos(radians)) + (float) Math.abs(height * Math.sin(radians)),
                (float) Math.abs(width * Math.sin(radians)) + (float) Math.abs(height * Math.cos(radians)));
    }

    /** Draws {@code drawable} centered on (x, y) at the given size. */
    public static void drawImage(Canvas canvas, Drawable drawable, int x, int y, int width, int height) {
        // Integer division: an odd width of 5 gives bounds from x - 2 to x + 2, 4 pixels wide.
        drawable.setBounds(x - width / 2, y - height / 2, x + width / 2, y + height / 2);
        drawable.draw(canvas);
    }

    /** Writes into {@code out} the point {@code dist} away from {@code center} at {@code angle} degrees. */
    public static void getPosition(MPPointF center, float dist, float angle, MPPointF out) {
        // Angle 0 points right. Since screen y grows downward, positive angles turn clockwise.
        out.x = (float) (center.x + dist * Math.cos(Math.toRadians(angle)));
        out.y = (float) (center.y + dist * Math.sin(Math.toRadians(angle)));
    }

    /** The value formatter of data sets that set none: one decimal digit. */
    public static synchronized EntryValueFormatter getDefaultFormatter() {
        // The formatter is created once, under the class lock, and then shared by every caller.
        if (defaultFormatter == null) {
            defaultFormatter = new DecimalValueFormatter(1);
        }
        return defaultFormatter;
    }
}
