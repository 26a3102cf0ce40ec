/*
 * Abstract chart data-set base that stores per-set styling: color, circle color, line width, an
 * icon and whether icons are drawn. It returns these through the DataSetBase and LineStyleDataSet
 * getters, and only the icon field is visible to subclasses.
 */
package app.ui;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;

public abstract class BaseEntryDataSet<T extends Entry>
        extends LineStyleDataSet<T> implements DataSetBase<T> {


    private int circleColor;

    protected Drawable icon;

    private int color;

    private float lineWidth;

    private boolean drawIcons;

    @Override
    public int getColor() {
        return color;
    }

    public Drawable getIcon() {
        return icon;
    }

    @Override
    public int getCircleColor() {
        return circleColor;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    @Override
    public boolean isDrawIcons() {
        return drawIcons;
    }
}
