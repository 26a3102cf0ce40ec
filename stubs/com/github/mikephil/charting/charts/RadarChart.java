// Stand-in for com.github.mikephil.charting.charts.RadarChart of MPAndroidChart (served by no
// registry). Written from its callers, the copies RadarHighlighter and RadarXAxisRenderer; the data is
// the app/ui copy ChartData (radar data) with RadarDataSet data sets.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import app.ui.ChartData;
import app.ui.ChartUtils;
import app.ui.MPPointF;
import app.ui.PopupLayoutConfig;
import app.ui.RadarDataSet;
import app.ui.RadarXAxisRenderer;

/**
 * A radar (web) chart: one spoke per entry index, each data set drawn as a filled polygon, and the
 * x axis labels at the spoke ends drawn by the RadarXAxisRenderer copy.
 */
public class RadarChart extends PieRadarChartBase<ChartData> {

    private final Paint webPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PopupLayoutConfig xAxis = new PopupLayoutConfig();
    private final RadarXAxisRenderer xAxisRenderer = new RadarXAxisRenderer(viewPortHandler, xAxis, this);

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The axis whose labels name the spokes. */
    public PopupLayoutConfig getXAxis() {
        return xAxis;
    }

    @Override
    protected float extraOffsetLeft() {
        return labelRoom();
    }

    @Override
    protected float extraOffsetTop() {
        return labelRoom();
    }

    @Override
    protected float extraOffsetBottom() {
        return labelRoom();
    }

    private float labelRoom() {
        return xAxis.isVisible() && xAxis.isDrawLabels() ? ChartUtils.dpToPx(16f) : 0f;
    }

    /** Degrees between two spokes. */
    public float getSliceAngle() {
        int count = data == null || data.getMaxEntryCountSet() == null
                ? 0 : data.getMaxEntryCountSet().getEntryCount();
        return count == 0 ? 360f : 360f / count;
    }

    /** Lowest value of the web (its center): 0, or the lowest value when that is negative. */
    public float getYChartMin() {
        // The web's center is the lower of 0 and the data minimum here, while the library takes
        // the y axis minimum.
        return Math.min(0f, data.getYMin());
    }

    /** Value range from the center to the rim. */
    public float getYRange() {
        float range = data.getYMax() - getYChartMin();
        return range <= 0f ? 1f : range;
    }

    /** Pixels per value unit along a spoke. */
    public float getFactor() {
        return getRadius() / getYRange();
    }

    @Override
    public int getIndexForAngle(float angle) {
        float slice = getSliceAngle();
        int count = Math.round(360f / slice);
        int index = Math.round(angle / slice);
        return index >= count ? 0 : index;
    }

    @Override
    protected void drawData(Canvas canvas) {
        MPPointF c = getCenterOffsets();
        float slice = getSliceAngle();
        int count = Math.round(360f / slice);
        float factor = getFactor();
        MPPointF p = new MPPointF();
        webPaint.setColor(Color.LTGRAY);
        webPaint.setStrokeWidth(ChartUtils.dpToPx(1f));
        // Only the spokes are drawn here; the library's web also draws inner rings.
        for (int i = 0; i < count; i++) {
            ChartUtils.getPosition(c, getRadius(), getRotationAngle() + slice * i, p);
            canvas.drawLine(c.x, c.y, p.x, p.y, webPaint);
        }
        for (int s = 0; s < data.getDataSetCount(); s++) {
            RadarDataSet set = data.getDataSetByIndex(s);
            if (!set.isVisible() || set.getEntryCount() == 0) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                float value = (set.getEntryForIndex(i).getY() - getYChartMin()) * factor
                        * animator.getPhaseY();
                ChartUtils.getPosition(c, value, getRotationAngle() + slice * i * animator.getPhaseX(), p);
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            path.close();
            // Every visible set is filled here at alpha 85; in the library filling is off unless
            // enabled on the data set.
            shapePaint.setStyle(Paint.Style.FILL);
            shapePaint.setColor(set.getFillColor());
            shapePaint.setAlpha(85);
            canvas.drawPath(path, shapePaint);
            shapePaint.setStyle(Paint.Style.STROKE);
            shapePaint.setColor(set.getColor());
            shapePaint.setStrokeWidth(ChartUtils.dpToPx(2f));
            canvas.drawPath(path, shapePaint);
        }
        if (xAxis.isVisible()) {
            xAxisRenderer.renderAxisLabels(canvas);
        }
    }
}
