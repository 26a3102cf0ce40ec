/*
 * Builds a GraphicalView around a BarChart that paints everything itself in draw: the background,
 * then each series' bars side by side, then axes, ticks, custom labels and a legend row. Every
 * position comes from one linear map of the renderer's x and y ranges onto the rectangle inside
 * the margins and above the legend band, so bars and labels line up.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.GraphicalView;
import org.achartengine.chart.AbstractChart;

import java.util.List;
import java.util.Map;

/** Makes chart views (the chart library's chart factory). */
public class ChartViewFactory {

    /**
     * A view that draws every series of the data set as bars, each series with the renderer at its
     * index.
     *
     * @param types the chart type of each series ("Bar"); bars are the only type drawn
     */
    public static GraphicalView getBarChartView(Context context, SeriesCollection dataset,
                                                XYMultipleSeriesRenderer renderer, String[] types) {
        GraphicalView view = new GraphicalView(context, new BarChart(dataset, renderer));
        // The view takes clicks only when the renderer is interactive.
        view.setClickable(renderer.isInteractive());
        return view;
    }

    /**
     * Bar chart: the x/y range of the renderer is mapped onto the rectangle inside the margins; each
     * point is a bar from the x axis (or yMin) up to its y, filled with the series' fill colour and
     * outlined in the series colour; then axes, grid lines, labels and the legend.
     */
    static class BarChart extends AbstractChart {

        private final SeriesCollection dataset;
        private final XYMultipleSeriesRenderer renderer;

        BarChart(SeriesCollection dataset, XYMultipleSeriesRenderer renderer) {
            this.dataset = dataset;
            this.renderer = renderer;
        }

        @Override
        public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
            paint.setAntiAlias(renderer.isAntiAliasing());
            paint.setTextSize(renderer.getLabelTextSize());
            int[] margins = renderer.getMargins();
            // Without a legend the bottom keeps one row for the x labels.
            int legendSize = renderer.isShowLegend() ? height / 5 : (int) (renderer.getLabelTextSize() * 4 / 3);
            int left = x + margins[1];
            int top = y + margins[0];
            int right = x + width - margins[3];
            // bottom also leaves room for the legend band: with y 0, height 500, bottom margin 20
            // and a legend (500 / 5 = 100), bottom is 500 - 20 - 100 = 380.
            int bottom = y + height - margins[2] - legendSize;

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(x, y, x + width, y + height, paint);

            double xMin = renderer.getXMin();
            double yMin = renderer.getYMin();
            // Pixels per data unit: 300 px over an x range of 0..10 gives xScale 30.
            double xScale = (right - left) / (renderer.getXMax() - xMin);
            double yScale = (bottom - top) / (renderer.getYMax() - yMin);
            int seriesCount = dataset.getSize();

            for (int s = 0; s < seriesCount; s++) {
                ChartSeries series = dataset.get(s);
                SeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
                int count = series.getItemCount();
                // Empty series are skipped, but s still counts them, so later series keep their
                // slot offsets.
                if (count == 0) {
                    continue;
                }
                float firstX = (float) (left + (series.getX(0) - xMin) * xScale);
                float lastX = (float) (left + (series.getX(count - 1) - xMin) * xScale);
                // Half a bar: the mean half distance between points, shared by the series and
                // narrowed by the bar spacing.
                float halfWidth = (lastX - firstX) / (2 * count);
                // A single point makes firstX equal lastX, so a fixed 10 px half width is used
                // before the narrowing.
                if (halfWidth == 0) {
                    halfWidth = 10;
                }
                // Example: 5 points spanning 200 px give 20, and with 2 series and spacing 0.5
                // that becomes 20 / 2 / 1.5 ≈ 6.67 px.
                halfWidth = (float) (halfWidth / seriesCount / (1 + renderer.getBarSpacing()));
                // base is the y = 0 line when yMin is negative, otherwise the bottom edge: yMin
                // -10 with yScale 2 puts it 20 px above bottom.
                float base = (float) (bottom - (Math.max(0, yMin) - yMin) * yScale);
                SeriesRenderer.LabelPosition fill = seriesRenderer.getLabelPosition();
                for (int i = 0; i < count; i++) {
                    float px = (float) (left + (series.getX(i) - xMin) * xScale);
                    float py = (float) (bottom - (series.getY(i) - yMin) * yScale);
                    // All series' bars together are centred on px, and series s starts
                    // 2·halfWidth·s from the group's left edge; with 2 series, series 0 spans
                    // px-2h..px and series 1 spans px..px+2h.
                    float barLeft = px - halfWidth * seriesCount + 2 * halfWidth * s;
                    float barRight = barLeft + 2 * halfWidth;
                    paint.setStyle(Paint.Style.FILL);
                    // The label position's colour fills the bar when set; otherwise the fill and
                    // the outline both use the series colour.
                    paint.setColor(fill != null ? fill.getColor() : seriesRenderer.getColor());
                    // min/max order the edges, so bars for values below base extend downward from
                    // it.
                    canvas.drawRect(barLeft, Math.min(py, base), barRight, Math.max(py, base), paint);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(seriesRenderer.getLineWidth());
                    paint.setColor(seriesRenderer.getColor());
                    canvas.drawRect(barLeft, Math.min(py, base), barRight, Math.max(py, base), paint);
                    if (renderer.isShowValues()) {
                        paint.setStyle(Paint.Style.FILL);
                        paint.setTextAlign(Paint.Align.CENTER);
                        // The value text is centred on the point, 4 px above the bar's top at py.
                        canvas.drawText(getLabel(series.getY(i)), px, py - 4, paint);
                    }
                }
            }
            paint.setStyle(Paint.Style.FILL);
            // Resets the stroke width and fill style left by the bar outlines before the axes and
            // labels are drawn.
            paint.setStrokeWidth(0);

            paint.setColor(renderer.getAxisColor());
            canvas.drawLine(left, bottom, right, bottom, paint);
            canvas.drawLine(left, top, left, bottom, paint);

            if (renderer.isShowXLabels()) {
                // Tick values come from the renderer's range and label count and are placed with
                // the same linear map as the bars.
                List<Double> ticks = TickCalculator.computeTicks(xMin, renderer.getXMax(), renderer.getXLabelCount());
                for (double tick : ticks) {
                    drawXLabel(canvas, paint, (float) (left + (tick - xMin) * xScale), top, bottom, getLabel(tick));
                }
            }
            if (renderer.isShowYLabels()) {
                List<Double> ticks = TickCalculator.computeTicks(yMin, renderer.getYMax(), renderer.getYLabelCount());
                for (double tick : ticks) {
                    drawYLabel(canvas, paint, (float) (bottom - (tick - yMin) * yScale), left, right, getLabel(tick));
                }
            }
            // Custom labels are drawn in addition to the computed ticks, each at its own data
            // position.
            if (renderer.isShowCustomLabels()) {
                for (Map.Entry<Double, String> label : renderer.getXLabels().entrySet()) {
                    drawXLabel(canvas, paint, (float) (left + (label.getKey() - xMin) * xScale), top, bottom, label.getValue());
                }
                for (Map.Entry<Double, String> label : renderer.getYLabels().entrySet()) {
                    drawYLabel(canvas, paint, (float) (bottom - (label.getKey() - yMin) * yScale), left, right, label.getValue());
                }
            }

            if (renderer.isShowLegend()) {
                float legendX = left;
                // The legend baseline sits half the legend band below bottom, plus one text
                // height.
                float legendY = bottom + legendSize / 2f + renderer.getLabelTextSize();
                paint.setTextAlign(Paint.Align.LEFT);
                for (int s = 0; s < seriesCount; s++) {
                    String title = dataset.get(s).getTitle();
                    paint.setColor(renderer.getSeriesRendererAt(s).getColor());
                    canvas.drawText(title, legendX, legendY, paint);
                    // Each title moves the next one right by its measured width plus one
                    // label-size gap.
                    legendX += paint.measureText(title) + renderer.getLabelTextSize();
                }
            }
        }

        /** An x label below the axis at xPx, with its vertical grid line. */
        private void drawXLabel(Canvas canvas, Paint paint, float xPx, int top, int bottom, String text) {
            if (renderer.isShowGrid()) {
                paint.setColor(renderer.getAxisColor());
                canvas.drawLine(xPx, top, xPx, bottom, paint);
            }
            paint.setColor(renderer.getLabelColor());
            paint.setTextAlign(renderer.getXLabelAlign());
            // The text sits 4/3 of the label size below the axis, inside the band reserved at the
            // bottom.
            canvas.drawText(text, xPx, bottom + renderer.getLabelTextSize() * 4 / 3, paint);
        }

        /** A y label at yPx, written from the left edge of the chart, with its horizontal grid line. */
        private void drawYLabel(Canvas canvas, Paint paint, float yPx, int left, int right, String text) {
            if (renderer.isShowGrid()) {
                paint.setColor(renderer.getAxisColor());
                canvas.drawLine(left, yPx, right, yPx, paint);
            }
            paint.setColor(renderer.getLabelColor());
            paint.setTextAlign(renderer.getYLabelAlign());
            // Drawn 4 px above its grid line so the text does not overlap it.
            canvas.drawText(text, left, yPx - 4, paint);
        }

        /** A whole number without decimals, otherwise the number as it is. */
        private static String getLabel(double value) {
            // 3.0 gives "3" and 2.5 gives "2.5".
            return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.valueOf(value);
        }
    }
}
