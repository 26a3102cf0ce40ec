// Stand-in for com.github.mikephil.charting.charts.PieChart of MPAndroidChart (served by no registry).
// Written from its callers, the copies ChartHighlighter and PieHighlighter; the data is the app/ui copy
// SingleSeriesData (pie data) with a DataSetSeries (PieDataSet).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieEntry;

import app.ui.ChartUtils;
import app.ui.DataSetSeries;
import app.ui.MPPointF;
import app.ui.SingleSeriesData;

/** A pie chart: one slice per entry of the data set, sized by its share of the sum, with labels. */
public class PieChart extends PieRadarChartBase<SingleSeriesData> {

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Sweep in degrees of every slice. */
    private float[] sweeps() {
        DataSetSeries set = data.getPrimarySet();
        float sum = data.getYValueSum();
        float[] sweeps = new float[set.getEntryCount()];
        for (int i = 0; i < sweeps.length; i++) {
            sweeps[i] = sum == 0f ? 0f : Math.abs(set.getEntryForIndex(i).getY()) / sum * 360f
                    * animator.getPhaseY();
        }
        return sweeps;
    }

    /**
     * Expects an angle with the rotation already taken off, as this stub's getAngleForPoint gives
     * it, while MPAndroidChart's PieChart subtracts the rotation angle here itself.
     */
    @Override
    public int getIndexForAngle(float angle) {
        float[] sweeps = sweeps();
        float start = 0f;
        for (int i = 0; i < sweeps.length; i++) {
            if (angle >= start && angle < start + sweeps[i]) {
                return i;
            }
            start += sweeps[i];
        }
        return -1;
    }

    /**
     * Draws plain wedges with no center hole or center text, unlike MPAndroidChart's PieChart,
     * which by default leaves a hole in the middle.
     */
    @Override
    protected void drawData(Canvas canvas) {
        DataSetSeries set = data.getPrimarySet();
        MPPointF c = getCenterOffsets();
        float radius = getRadius();
        oval.set(c.x - radius, c.y - radius, c.x + radius, c.y + radius);
        float[] sweeps = sweeps();
        float space = set.getSliceSpace();
        float angle = getRotationAngle();
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(ChartUtils.dpToPx(11f));
        for (int i = 0; i < sweeps.length; i++) {
            if (sweeps[i] > 0f) {
                slicePaint.setColor(set.getColorAt(i));
                float gap = sweeps[i] > space ? space / 2f : 0f;
                canvas.drawArc(oval, angle + gap, sweeps[i] - 2 * gap, true, slicePaint);
                PieEntry e = set.getEntryForIndex(i);
                double mid = Math.toRadians(angle + sweeps[i] / 2f);
                float lx = (float) (c.x + radius * 0.65f * Math.cos(mid));
                float ly = (float) (c.y + radius * 0.65f * Math.sin(mid));
                if (set.isDrawValues()) {
                    labelPaint.setColor(set.getValueColor(i));
                    canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY(), e, 0, viewPortHandler),
                            lx, ly, labelPaint);
                }
                if (set.isDrawEntryLabels() && e.getLabel() != null) {
                    labelPaint.setColor(Color.WHITE);
                    canvas.drawText(e.getLabel(), lx, ly + labelPaint.getTextSize(), labelPaint);
                }
            }
            angle += sweeps[i];
        }
    }
}
