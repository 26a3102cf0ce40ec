/*
 * Holds the drawing settings of a chart of several series as plain fields behind getters and
 * setters, for a chart view to read when it draws. Values are stored as given with no range or
 * consistency check, so nothing stops xMin from exceeding xMax or a label count from being zero or
 * negative. The custom label maps and the series renderer list are touched only inside
 * synchronized methods, and the label getters return copies, so one thread can add labels while
 * another iterates what it got.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * How a chart of several series is drawn (the chart library's multiple-series renderer): the visible
 * x/y range, margins, colours, grid, labels (numeric ticks and custom labels), bar spacing and one
 * SeriesRenderer a series.
 */
public class XYMultipleSeriesRenderer {

    /**
     * Visible range of each axis; all four start at 0 until a caller sets them.
     */
    private double xMin;
    private double xMax;
    private double yMin;
    private double yMax;
    /**
     * Colours are ARGB ints as android.graphics.Color defines them.
     */
    private int axisColor = Color.LTGRAY;
    private int backgroundColor = Color.BLACK;
    private int labelColor = Color.LTGRAY;
    private float labelTextSize = 10;
    /** Top, left, bottom, right, in pixels. */
    private int[] margins = {20, 30, 10, 20};
    private boolean panXEnabled = true;
    private boolean panYEnabled = true;
    private boolean zoomXEnabled = true;
    private boolean zoomYEnabled = true;
    private boolean showGrid;
    private boolean showLegend = true;
    private boolean showXLabels = true;
    private boolean showYLabels = true;
    private boolean showCustomLabels;
    private boolean showValues;
    private boolean antiAliasing = true;
    private boolean interactive;
    /**
     * Stored as given; nothing here rounds or bounds the count.
     */
    private int xLabelCount = 5;
    private int yLabelCount = 5;
    /**
     * Starts at 0, so with the share reading of setBarSpacing bars touch; for example, 0.5 with a
     * 20 px bar gives a 10 px gap.
     */
    private double barSpacing;
    private Paint.Align xLabelAlign = Paint.Align.CENTER;
    private Paint.Align yLabelAlign = Paint.Align.CENTER;
    /**
     * Insertion order is kept, so custom labels come back in the order added; adding the same
     * value again replaces its text but keeps its first position. Keys are Double, so 0.0 and -0.0
     * count as two different labels.
     */
    private final Map<Double, String> xLabels = new LinkedHashMap<>();
    private final Map<Double, String> yLabels = new LinkedHashMap<>();
    /**
     * Position in this list is the series index the renderer belongs to.
     */
    private final List<SeriesRenderer> seriesRenderers = new ArrayList<>();

    public double getXMin() {
        return xMin;
    }

    public void setXMin(double xMin) {
        this.xMin = xMin;
    }

    public double getXMax() {
        return xMax;
    }

    public void setXMax(double xMax) {
        this.xMax = xMax;
    }

    public double getYMin() {
        return yMin;
    }

    public void setYMin(double yMin) {
        this.yMin = yMin;
    }

    public double getYMax() {
        return yMax;
    }

    public void setYMax(double yMax) {
        this.yMax = yMax;
    }

    public int getAxisColor() {
        return axisColor;
    }

    public void setAxisColor(int axisColor) {
        this.axisColor = axisColor;
    }

    /**
     * Whether the user may pan the chart along x and along y. The chart view has no pan or zoom
     * gestures, so this and setZoomEnabled are only recorded.
     */
    public void setPanEnabled(boolean x, boolean y) {
        // The two axes are set independently; for example (true, false) allows panning along x
        // only.
        panXEnabled = x;
        panYEnabled = y;
    }

    /** Whether the user may zoom the chart along x and along y. */
    public void setZoomEnabled(boolean x, boolean y) {
        zoomXEnabled = x;
        zoomYEnabled = y;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    /** Draws a grid line at each x and y label. */
    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public int[] getMargins() {
        // This is the stored array itself, not a copy.
        return margins;
    }

    /** Sets the margins top, left, bottom, right, in pixels. */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public boolean isShowLegend() {
        return showLegend;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    public boolean isShowXLabels() {
        return showXLabels;
    }

    /** Shows the numeric x labels. */
    public void setShowXLabels(boolean showXLabels) {
        this.showXLabels = showXLabels;
    }

    public int getXLabelCount() {
        return xLabelCount;
    }

    /** Sets about how many numeric x labels are drawn. */
    public void setXLabelCount(int xLabelCount) {
        this.xLabelCount = xLabelCount;
    }

    public int getYLabelCount() {
        return yLabelCount;
    }

    /** Sets about how many numeric y labels are drawn. */
    public void setYLabelCount(int yLabelCount) {
        this.yLabelCount = yLabelCount;
    }

    public boolean isShowYLabels() {
        return showYLabels;
    }

    /** Shows the numeric y labels. */
    public void setShowYLabels(boolean showYLabels) {
        this.showYLabels = showYLabels;
    }

    public boolean isAntiAliasing() {
        return antiAliasing;
    }

    public void setAntiAliasing(boolean antiAliasing) {
        this.antiAliasing = antiAliasing;
    }

    public boolean isShowValues() {
        return showValues;
    }

    /** Writes each point's value above it. */
    public void setShowValues(boolean showValues) {
        this.showValues = showValues;
    }

    public boolean isInteractive() {
        return interactive;
    }

    /** Whether the chart view takes clicks. */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public double getBarSpacing() {
        return barSpacing;
    }

    /** Sets the gap between bars, as a share of a bar's width. */
    public void setBarSpacing(double barSpacing) {
        this.barSpacing = barSpacing;
    }

    public boolean isShowCustomLabels() {
        return showCustomLabels;
    }

    /** Shows the labels added with addXLabel and addYLabel. */
    public void setShowCustomLabels(boolean showCustomLabels) {
        this.showCustomLabels = showCustomLabels;
    }

    /** Adds a custom label with text at x. */
    public synchronized void addXLabel(double x, String text) {
        xLabels.put(x, text);
    }

    public synchronized Map<Double, String> getXLabels() {
        // A copy is returned, so changes to it are not stored, and iterating it cannot clash with
        // a concurrent addXLabel.
        return new LinkedHashMap<>(xLabels);
    }

    /** Adds a custom label with text at y. */
    public synchronized void addYLabel(double y, String text) {
        yLabels.put(y, text);
    }

    public synchronized Map<Double, String> getYLabels() {
        return new LinkedHashMap<>(yLabels);
    }

    public Paint.Align getXLabelAlign() {
        return xLabelAlign;
    }

    public void setXLabelAlign(Paint.Align xLabelAlign) {
        this.xLabelAlign = xLabelAlign;
    }

    public Paint.Align getYLabelAlign() {
        return yLabelAlign;
    }

    public void setYLabelAlign(Paint.Align yLabelAlign) {
        this.yLabelAlign = yLabelAlign;
    }

    public float getLabelTextSize() {
        return labelTextSize;
    }

    public void setLabelTextSize(float labelTextSize) {
        this.labelTextSize = labelTextSize;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    /** Sets the renderer of the series at index (series index and renderer index match). */
    public synchronized void addSeriesRenderer(int index, SeriesRenderer renderer) {
        // List.add inserts and shifts later renderers up one; for example, with renderers A and B,
        // adding C at 0 gives C, A, B, so B now pairs with series 2. An index below 0 or above the
        // current size throws IndexOutOfBoundsException.
        seriesRenderers.add(index, renderer);
    }

    public synchronized SeriesRenderer getSeriesRendererAt(int index) {
        // Throws IndexOutOfBoundsException for an index with no renderer.
        return seriesRenderers.get(index);
    }
}
