/*
 * Holds the settings of one chart axis line and its label, exposed only through getters. The label
 * color is not stored here: it is read from the inherited getTextColor, so it follows the base
 * class's text color.
 */
package app.ui;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

public class ChartAxis extends ChartBase {
    
    /**
     * Corner lists four corners; getCorner returns null until corner is assigned.
     */
    public enum Corner {
        LEFT_TOP,
        LEFT_BOTTOM,
        RIGHT_TOP,
        RIGHT_BOTTOM;
    }

    private Corner corner;

    private int color;
    private DashPathEffect dashEffect;
    private Paint.Style style;
    private float lineWidth;
    private float spacing;
    private String label;
    /**
     * Both label distances start at ChartUtils.dpToPx(5f), computed once per instance at
     * construction.
     */
    private float labelOffset = ChartUtils.dpToPx(5f);
    private float labelSpacing = ChartUtils.dpToPx(5f);

    public ChartAxis () {

    }

    public Corner getCorner () {
        return corner;
    }

    public int getColor () {
        return color;
    }

    public DashPathEffect getDashEffect () {
        return dashEffect;
    }

    public Paint.Style getStyle () {
        return style;
    }

    public float getLineWidth () {
        return lineWidth;
    }

    public float getSpacing () {
        return spacing;
    }

    /** Horizontal distance of the label from the chart edge. */
    public float getLabelOffset () {
        return labelOffset;
    }

    /** Vertical distance of the label from the line. */
    public float getLabelSpacing () {
        return labelSpacing;
    }

    public int getLabelColor () {
        return getTextColor();
    }

    public String getLabel () {
        return label;
    }

}
