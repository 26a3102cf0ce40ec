package app.ui;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;

/** Size conversions and text measuring shared by the chart components. */
public final class ChartUtils {

    private static final Rect BOUNDS = new Rect();
    private static EntryValueFormatter defaultFormatter;

    private ChartUtils() {
    }

    /** dp to pixels with the screen's density. */
    public static float dpToPx(float dp) {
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

    /** Writes into {@code out} the point {@code dist} away from {@code center} at {@code angle} degrees. */
    public static void getPosition(MPPointF center, float dist, float angle, MPPointF out) {
        out.x = (float) (center.x + dist * Math.cos(Math.toRadians(angle)));
        out.y = (float) (center.y + dist * Math.sin(Math.toRadians(angle)));
    }

    /** The value formatter of data sets that set none: one decimal digit. */
    public static synchronized EntryValueFormatter getDefaultFormatter() {
        if (defaultFormatter == null) {
            defaultFormatter = new DecimalValueFormatter(1);
        }
        return defaultFormatter;
    }
}
