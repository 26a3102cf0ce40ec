/*
 * Holds the stroke, circle, fill and dash settings for a chart line data set in protected fields
 * that subclasses set, and answers the line-style queries from those fields.
 */
package app.ui;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.data.Entry;

public abstract class LineStyleDataSet<T extends Entry> extends BaseColorDataSet<T> implements LineStyle<T> {
    protected boolean drawFilled;
    protected boolean drawCircles;
    protected float fillAlpha;
    protected float lineWidth;
    protected DashPathEffect dashEffect;

    @Override
    public boolean isDashedLineEnabled() {
        // Dashing is on exactly when a dash effect is set, so assigning null to it turns dashing
        // off.
        return dashEffect != null;
    }

    @Override
    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    @Override
    public DashPathEffect getDashPathEffect() {
        return dashEffect;
    }

    /**
     * Both superclass constructor arguments are null. The style fields keep their defaults until a
     * subclass sets them.
     */
    protected LineStyleDataSet(){
        super(null,null);
    }

}
