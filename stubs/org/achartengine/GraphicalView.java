// Stand-in for org.achartengine.GraphicalView of achartengine (served by no registry). Callers:
// ChartBuilder, MobileDataUsageFragment, UsageStatsFragment (the usage screens add it to a layout).
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import org.achartengine.chart.AbstractChart;

/** The view that shows an achartengine chart: draws it into the view's visible area. */
public class GraphicalView extends View {

    private final AbstractChart chart;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();

    public GraphicalView(Context context, AbstractChart chart) {
        super(context);
        this.chart = chart;
    }

    public AbstractChart getChart() {
        return chart;
    }

    /** Redraws the chart (from any thread). */
    public void repaint() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.getClipBounds(bounds);
        // Unlike achartengine, no zoom buttons are drawn and touches neither pan nor zoom.
        chart.draw(canvas, bounds.left, bounds.top, bounds.width(), bounds.height(), paint);
    }
}
