/*
 * Draws labels around a radar chart, one per entry of the chart's largest data set, and draws no
 * limit lines. Each index is formatted and turned into an angle from the slice angle and chart
 * rotation. The label is then placed on a circle around the chart centre, just beyond the scaled
 * value range.
 */
package app.ui;

import android.graphics.Canvas;

import com.github.mikephil.charting.charts.RadarChart;

public class RadarXAxisRenderer extends ChartRenderer {

    private RadarChart chart;

    public RadarXAxisRenderer(ChartConfig viewPortHandler, PopupLayoutConfig xAxis, RadarChart chart) {
        // No transformer is passed; label positions come from the chart's own geometry instead.
        super(viewPortHandler, xAxis, null);

        this.chart = chart;
    }

    @Override
    public void renderAxisLabels(Canvas c) {

        if (axis.isEnabled() && axis.isDrawLabels()) {

            final float labelRotationAngleDegrees = axis.getRotationAngle();
            final MPPointF drawLabelAnchor = MPPointF.obtain(0.5f, 0.25f);

            paint.setTypeface(axis.getTypeface());
            paint.setTextSize(axis.getTextSize());
            paint.setColor(axis.getTextColor());

            final float sliceangle = chart.getSliceAngle();
            final float factor = chart.getFactor();
            final MPPointF center = chart.getCenterOffsets();
            MPPointF pOut = MPPointF.obtain(0, 0);

            for (int i = 0; i < chart.getData().getMaxEntryCountSet().getEntryCount(); i++) {

                String label = axis.getValueFormatter().format(i, axis);

                // For example, slice angle 72, rotation 270 and i 2 give (144 + 270) % 360 = 54
                // degrees. The radius adds half the axis maxWidth, and the y position is raised by
                // half maxHeight.
                float angle = (sliceangle * i + chart.getRotationAngle()) % 360f;

                ChartUtils.getPosition(center, chart.getYRange() * factor + axis.maxWidth / 2f, angle,
                        pOut);

                drawLabel(c, label, pOut.x, pOut.y - axis.maxHeight / 2.f, drawLabelAnchor,
                        labelRotationAngleDegrees);
            }

            MPPointF.recycle(center);
            MPPointF.recycle(pOut);
            MPPointF.recycle(drawLabelAnchor);
        }
    }

    @Override
    public void renderLimitLines(Canvas c) {
    }
}
