/*
 * Adds fill and circle-marker properties to the line styling contract for chart data sets of entry
 * type T.
 */
package app.ui;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;

public interface DataSetBase<T extends Entry> extends LineStyle<T>
{
    boolean isDrawFilled();

    int getFillColor();

    Drawable getFillDrawable();

    int getCircleColor();

    float getCircleRadius();
}
