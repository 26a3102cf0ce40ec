/*
 * Callback that draws one chart entry on a Canvas using config, scale, width and paint.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface CanvasDrawer {
    void draw(Canvas canvas, ChartEntry entry, ChartConfig config, float scale, float width, Paint paint);
}
