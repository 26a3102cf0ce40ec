/*
 * Builds a non-interactive bar chart view from rows of [x, y] pairs, with x treated as a time in
 * milliseconds. createChartView raises tiny positive values, fixes the axis ranges, and hands one
 * series with its renderers to ChartViewFactory; createRenderer and addBarRenderer set the look.
 * The int passed to createChartView is stored in scaleMode and displayMode for addBarRenderer, so
 * those fields mean something only after that call sets them. The mode field decides whether the
 * single y label is formatted as a data size or as a duration.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.GraphicalView;
import com.alnoto.selfcare.safaricom.R;

public class ChartBuilder {
    private Context context;
    /**
     * Compared with BundleKeys.MODE_SINGLE to apply the 10240 floor on the axis top and data-size
     * label formatting; any other value gives duration formatting.
     */
    private int mode;

    private int scaleMode;
    private int displayMode;

    public ChartBuilder(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    /**
     * Rows of iValues are [x, y], and y values below 1% of the largest are rewritten in place, so
     * the caller's array changes. A null array yields a placeholder chart.
     */
    public GraphicalView createChartView(long[][] iValues, int i) {
        scaleMode = i;
        displayMode = i;

        double humpHeight = 0;

        /* Positive values that are too small to be seen on the chart are raised to a floor value.
         * We shall use 1% of the largest value of our set
         */
        // Find the Maximum
        long largest = 0L;
        double maximum;

        ChartSeries series = new ChartSeries("Chart Data");
        long startDate;
        long endDate;

        if(iValues != null) {
            for (int j = 0; j < iValues.length; j++) {
                long finalNum = iValues[j][1];
                if (j == 0) {
                    largest = finalNum;
                } else {
                    largest = Math.max(largest, finalNum);
                }
            }

            // The floor is 1% of the largest y by integer division: a largest of 5000 gives 50, so
            // a y of 20 becomes 50, while 0 and negatives stay as they are. If the largest is
            // under 100 the floor is 0 and nothing is raised.
            long minimum = largest / 100;

            for (int j = 0; j < iValues.length; j++) {
                if (iValues[j][1] > 0 && iValues[j][1] < minimum) {
                    iValues[j][1] = minimum;
                }
            }

            // maximum is recomputed after raising and starts from 0, so a set with no positive y
            // keeps maximum at 0 and gets no top label.
            maximum = 0;
            for (int j = 0; j < iValues.length; j++) {
                long y = iValues[j][1];
                double x = iValues[j][0];
                series.addPoint(x, y);

                maximum = Math.max(maximum, y);
            }

            // In single mode a small positive maximum is lifted to 10240. A tallest bar of 8000
            // yields a humpHeight of 10240 and a y axis top of 10240 × 1.2 = 12288.
            if (mode == BundleKeys.MODE_SINGLE && maximum > 0 && maximum < 10240) {
                maximum = 10240;
            }

            // humpHeight keeps the unscaled top value, and the y label sits there, below the
            // padded axis top.
            humpHeight = maximum;

            maximum = (maximum * getBarSpacing());
            // The x window runs from 12 hours before row 0's x to 30 days and 12 hours after it.
            // It is measured only from row 0, so rows more than 30 days later fall outside.
            startDate = iValues[0][0] - (3600 * 1000 * 12);
            endDate = iValues[0][0] + ((86400L * 1000 * 30) + (3600 * 1000 * 12));
        }else {
            // Without data, two dummy points with a 0 to 1.5 y range and a 30-day x range keep the
            // chart drawable, and a humpHeight of 0 suppresses the y label.
            series.addPoint(0, 0);
            series.addPoint(1, 1);

            maximum = 1.5;
            startDate = (long) 0;
            endDate = (long) 86400 * 1000 * 30;

            humpHeight = 0;
        }

        SeriesCollection dataset = createDataset(series);
        XYMultipleSeriesRenderer renderer = createRenderer(startDate, endDate, 0, maximum, humpHeight);

        // There is one label slot per series in the dataset; addBarRenderer fills slot 0.
        String labels[] = new String[dataset.getSize()];

        addBarRenderer(renderer, series, labels);

        return ChartViewFactory.getBarChartView(context, dataset, renderer, labels);
    }

    private SeriesCollection createDataset(ChartSeries series) {
        SeriesCollection dataset = new SeriesCollection();

        if (series != null) {
            dataset.add(series);
        }

        return dataset;
    }

    private XYMultipleSeriesRenderer createRenderer(long xMin, long xMax, double yMin, double yMax, double humpHeight) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();   // Holds a collection of SeriesRenderer and customizes the graph.
        renderer.setXMin(xMin);
        renderer.setXMax(xMax);
        renderer.setYMin(yMin);
        renderer.setYMax(yMax);

        renderer.setAxisColor(context.getResources().getColor(R.color.chart_builder_axis));
        renderer.setPanEnabled(false, false);   // Disable panning
        renderer.setZoomEnabled(false, false); // Disable zooming
        renderer.setShowGrid(true);    // Show lines on our chart Grid
        renderer.setMargins(new int[] {0, 0, -65, 0});

        renderer.setBackgroundColor(Color.WHITE);


        renderer.setShowLegend(false);

        renderer.setShowXLabels(false);
        renderer.setXLabelCount(0);
        renderer.setYLabelCount(0);
        renderer.setShowYLabels(false);

        renderer.setAntiAliasing(true);
        renderer.setShowValues(false);    // Disable the value numbers on top of our lines

        renderer.setInteractive(false);   // Non-clickable chart, just a view

        /** Custom our bars **/
        renderer.setBarSpacing(0.25);

        renderer.setShowCustomLabels(true);
        renderer.addXLabel(xMin + (43200000), ""); // Add 12 Hours buffer between the end and the chart limits
        // Mirrors the start label. xMax less 12 hours is row 0's x plus 30 days, so the two
        // unlabeled ticks mark the edges of the data span.
        renderer.addXLabel(xMax - (43200000), "");
        renderer.setXLabelAlign(Paint.Align.LEFT);

        String humpLabel;

        // The top label shows a data size in single mode; otherwise humpHeight is truncated to
        // long and formatted as a duration.
        if(mode == BundleKeys.MODE_SINGLE) {
            humpLabel = "  " + AppUtils2.formatDataSize(humpHeight);
        }else {
            humpLabel = "  " + AppUtils2.formatDuration((long) humpHeight);
        }

        // No y label is added when humpHeight is 0, which is the case for null input or for all
        // non-positive values.
        if(humpHeight > 0) renderer.addYLabel(humpHeight, humpLabel);
        renderer.setYLabelAlign(Paint.Align.LEFT);

        renderer.setLabelTextSize(context.getResources().getDimensionPixelSize(2131165616));
        renderer.setLabelColor(context.getResources().getColor(R.color.chart_builder_label));

        return renderer;
    }

    /** Factory applied to the tallest bar to get the top of the y axis **/
    private double getBarSpacing(){
        return 1.2;
    }

    private void addBarRenderer(XYMultipleSeriesRenderer renderer, ChartSeries series, String labels[]) {
        if (series != null) {
            /** Get a renderer that will be used for this bar **/
            SeriesRenderer r = new SeriesRenderer();
            // Both values come from the last createChartView call and are always equal.
            r.setScaleMode(scaleMode);
            r.setLineWidth(2);
            labels[0] = "Bar";

            SeriesRenderer.LabelPosition labelPosition = new SeriesRenderer.LabelPosition(SeriesRenderer.LabelPosition.Placement.BELOW);
            labelPosition.setDisplayMode(displayMode);

            r.setLabelPosition(labelPosition);

            renderer.addSeriesRenderer(0, r);
        }
    }
}
