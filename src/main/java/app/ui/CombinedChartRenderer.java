/*
 * Draws a combined chart by composing one child renderer per data kind. createRenderers builds the
 * children in the chart's draw order and skips kinds with no data, and each draw call is forwarded
 * to the children in that list order. Highlights are split per child by matching each highlight's
 * data index against the position of that child's data in the chart's full data list. The chart is
 * held weakly, so once it is collected there are no children and highlight drawing stops.
 */
package app.ui;

import android.graphics.Canvas;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for rendering multiple different data-types.
 * It simply puts together different data renderers.
 */
public class CombinedChartRenderer extends DataRenderer {
    /**
     * Every use checks get() for null, since this reference can be cleared once the chart is
     * otherwise unreferenced.
     */
    protected WeakReference<Chart> chart;
    /**
     * all renderers for the different kinds of data this combined-renderer can draw
     */
    protected List<DataRenderer> renderers = new ArrayList<>(5);
    /**
     * Scratch list reused across children and calls, and cleared before each child is filled.
     */
    protected List<Highlight> highlights = new ArrayList<>();

    public CombinedChartRenderer(CombinedChart chart, ViewPortHandler viewPortHandler, ChartConfig config) {
        super(viewPortHandler, config);
        this.chart = new WeakReference<Chart>(chart);
        // The children are fixed here from the data present at construction, so data set on the
        // chart later needs another createRenderers call.
        createRenderers();
    }

    public void createRenderers() {

        // Cleared first so repeated calls rebuild the list instead of appending duplicates.
        renderers.clear();

        CombinedChart combinedChart = (CombinedChart) chart.get();
        if (combinedChart == null)
            return;

        // List order is drawing order: a kind listed later paints over the earlier ones.
        for (CombinedChart.DrawOrder order : combinedChart.getDrawOrder()) {
            switch (order) {
                case BAR:
                    if (combinedChart.getBarData() != null)
                        renderers.add(new BarChartRenderer(combinedChart, this.viewPortHandler, config));
                    break;
                case LINE:
                    if (combinedChart.getLineData() != null)
                        renderers.add(new LineChartRenderer(combinedChart, this.viewPortHandler, config));
                    break;
                case CANDLE:
                    if (combinedChart.getCandleData() != null)
                        renderers.add(new CandleStickRenderer(combinedChart, this.viewPortHandler, config));
                    break;
                case SCATTER:
                    if (combinedChart.getScatterData() != null)
                        renderers.add(new ScatterChartRenderer(combinedChart, this.viewPortHandler, config));
                    break;
                case BUBBLE:
                    if (combinedChart.getBubbleData() != null) {
                        renderers.add(new BubbleChartRenderer(combinedChart, this.viewPortHandler, config));
                    }
                    break;
            }
        }
    }

    @Override
    public void initBuffers() {
        for (DataRenderer renderer : renderers)
            renderer.initBuffers();
    }

    @Override
    public void drawData(Canvas c) {
        for (DataRenderer renderer : renderers)
            renderer.drawData(c);
    }

    @Override
    public void drawValues(Canvas c) {
        for (DataRenderer renderer : renderers)
            renderer.drawValues(c);
    }

    @Override
    public void drawExtras(Canvas c) {
        for (DataRenderer renderer : renderers)
            renderer.drawExtras(c);
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {

        Chart chart = this.chart.get();
        if (chart == null)
            return;

        for (DataRenderer renderer : renderers) {

            ChartData data = null;

            if (renderer instanceof BarChartRenderer) {
                data = ((BarChartRenderer) renderer).chart.getBarData();
            } else if (renderer instanceof LineChartRenderer) {
                data = ((LineChartRenderer) renderer).chart.getLineData();
            } else if (renderer instanceof CandleStickRenderer) {
                data = ((CandleStickRenderer) renderer).chartProvider.getCandleData();
            } else if (renderer instanceof ScatterChartRenderer) {
                data = ((ScatterChartRenderer) renderer).chart.getScatterData();
            } else if (renderer instanceof BubbleChartRenderer) {
                data = ((BubbleChartRenderer) renderer).chart.getBubbleData();
            }

            // Example: if the line data sits at position 1 of getAllData, the line child gets
            // highlights whose data index is 1, plus any with -1.
            int dataIndex = data == null ? -1 : ((OfferResult) chart.getData()).getAllData().indexOf(data);

            highlights.clear();

            // get the highlights corresponding to the current renderer index
            for (Highlight h : indices) {
                // A highlight with data index -1 is not tied to one data set, so it goes to every
                // child.
                if (h.getDataIndex() == dataIndex || h.getDataIndex() == -1)
                    highlights.add(h);
            }

            // The array is rebuilt per child, so each one receives only its own matching
            // highlights.
            renderer.drawHighlighted(c, highlights.toArray(new Highlight[highlights.size()]));
        }
    }
}
