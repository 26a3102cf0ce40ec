/*
 * Installs a rounded-rectangle renderer into RoundRectDrawable's static field, using
 * Canvas.drawRoundRect.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RoundRectRendererInstaller extends RoundRectDelegate {

    @Override
    public void initStatic() {
        // The field is static, so this renderer is used by every drawing that reads it after
        // initStatic runs.
        RoundRectDrawable.renderer = new RoundRectDrawable.Renderer() {
            @Override
            public void draw(Canvas canvas, RectF bounds, float cornerRadius, Paint paint) {
                // The same radius is used on both axes, giving circular corners.
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
            }
        };
    }
}
