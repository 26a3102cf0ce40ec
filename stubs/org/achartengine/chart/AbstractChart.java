// Stand-in for org.achartengine.chart.AbstractChart of achartengine (served by no registry): the chart
// that GraphicalView draws. The usage screens' chart builder (ChartBuilder, ChartViewFactory) makes one.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

/** A chart that draws itself into a rectangle of a canvas. */
public abstract class AbstractChart {

    /**
     * Draws the chart.
     *
     * @param canvas the canvas to draw on
     * @param x      left of the rectangle
     * @param y      top of the rectangle
     * @param width  width of the rectangle
     * @param height height of the rectangle
     * @param paint  paint to draw with
     */
    public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);
}
