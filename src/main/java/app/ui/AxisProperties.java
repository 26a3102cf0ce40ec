package app.ui;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisProperties extends ChartBase {

    /**
     * custom formatter that is used instead of the default formatter if set
     */
    protected AxisValueFormatter valueFormatter;

    public int entryCount;

    public float[] entries = new float[0];
    /**
     * the number of decimal digits used by the default formatter
     */
    public int digits;
    /**
     * the number of labels of this axis, default 6
     */
    private int labelCount = 6;

    protected float axisMinimum = 1f;
    /**
     * flag that indicates if the axis minimum has been set via {@link #setAxisMinimum(float)}
     */
    protected boolean minimumEnabled = false;

    protected boolean forceLabels = false;

    protected boolean drawAxisLine = true;

    protected boolean drawLabels = true;

    protected boolean drawGridLines = true;

    protected boolean drawEntries = false;

    private DashPathEffect axisLineDashPathEffect = null;
    private DashPathEffect gridDashPathEffect = null;

    protected boolean drawLimitLines = false;

    protected float offsetMin = 0;
    protected float offsetMax = 0;
    protected boolean axisMaxCustom = false;
    protected boolean axisMinCustom = false;

    protected List<ChartAxis> limitLines;

    public float axisMinimumValue = 0;

    public float axisMaximum = 0;

    public float axisRange = 0;

    /**
     * Sizes are converted from dp to pixels once, at construction.
     */
    public AxisProperties() {
        labelSize = ChartUtils.dpToPx(10f);
        lineWidth = ChartUtils.dpToPx(5f);
        textSize = ChartUtils.dpToPx(5f);
        limitLines = new ArrayList<>();
    }


    public void setEnabled(boolean enabled) {
        this.drawAxisLine = enabled;
    }

    public boolean isEnabled() {
        return drawAxisLine;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabels() {
        return drawLabels;
    }

    public void setDrawEntries(boolean enabled) {
        drawEntries = enabled;
    }

    /**
     * returns true if entries are enabled and the entry count is positive
     */
    public boolean hasEntries() {
        // Entries count only when drawing is on and at least one entry exists.
        return drawEntries && entryCount > 0;
    }

    private int gridColor = Color.GRAY;

    private float gridWidth = 1f;

    private float axisLineWidth = 1f;

    private int axisLineColor = Color.GRAY;

    public int getGridColor() {
        return gridColor;
    }

    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    public float getGridWidth() {
        return gridWidth;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLines() {
        return drawGridLines;
    }

    /**
     * Sets the number of labels, clamped to the range 2..25, and clears the forced flag.
     *
     * @param count
     */
    public void setLabelCount(int count) {

        // Out-of-range counts are clamped, so 30 becomes 25 and 0 becomes 2.
        if (count > 25)
            count = 25;
        if (count < 2)
            count = 2;
        labelCount = count;
        // Any earlier forced flag is cleared, so a plain count is never forced.
        forceLabels = false;
    }


    /**
     * Sets the number of labels (see {@link #setLabelCount(int)}) and whether that count is forced.
     *
     * @param count     the number of labels
     * @param forced    if the label count is forced
     */
    public void setLabelCountForced(int count, boolean forced) {
        // The forced flag must be set after this call, because setLabelCount clears it.
        setLabelCount(count);
        forceLabels = forced;
    }

    public boolean isForceLabels() {
        return forceLabels;
    }

    public boolean isAxisMinCustom() {
        return minimumEnabled;
    }

    public float[] values = new float[]{};

    public void setMinimumEnabled(boolean enabled) {
        minimumEnabled = enabled;
    }

    public int getLabelCount() {
        return labelCount;
    }

    /**
     * Storing a minimum also marks it as set.
     */
    public void setAxisMinimum(float min) {
        this.axisMinimum = min;
        minimumEnabled = true;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public List<ChartAxis> getLimitLines() {
        return limitLines;
    }

    public boolean isDrawLimitLines() {
        return drawLimitLines;
    }

    /**
     * Returns the longest formatted label of this axis.
     *
     * @return
     */
    public String getLongestLabel() {

        String longest = "";

        // On equal lengths the first label is kept; with no values the result is "".
        for (int i = 0; i < values.length; i++) {
            String text = getFormattedLabel(i);

            if (text != null && longest.length() < text.length())
                longest = text;
        }

        return longest;
    }

    /**
     * Returns the formatted label at the specified index, or "" if the index is out of range.
     *
     * @param index
     * @return
     */
    public String getFormattedLabel(int index) {
        if (index < 0 || index >= values.length)
            return "";
        else
            return getValueFormatter().format(values[index], this);
    }

    /**
     * set a formatter that should be used instead of the default formatter; null restores the default
     *
     * @param f custom formatter to be used
     */
    public void setValueFormatter(AxisValueFormatter f) {
        // Passing null installs a decimal formatter with the current digits.
        if (f == null)
            valueFormatter = new DefaultAxisValueFormatter(digits);
        else
            valueFormatter = f;
    }

    /**
     * Returns the formatter used for this axis; the default formatter is recreated
     * when it is missing or its digits no longer match.
     *
     * @return
     */
    public AxisValueFormatter getValueFormatter() {
        // && binds tighter than ||, so a non-decimal custom formatter is always kept. A decimal
        // one is replaced as soon as its digits differ from the digits field.
        if (valueFormatter == null || (valueFormatter instanceof DefaultAxisValueFormatter)
                && ((DefaultAxisValueFormatter) valueFormatter).getDecimalDigits() != digits) {
            valueFormatter = new DefaultAxisValueFormatter(digits);
        }

        return valueFormatter;
    }

    public DashPathEffect getGridDashPathEffect() {
        return gridDashPathEffect;
    }

    public DashPathEffect getAxisLineDashPathEffect() {
        return this.axisLineDashPathEffect;
    }

    public void setAxisMaximum(float max) {
        this.axisMaxCustom = true;
        this.axisMaximum = max;
        // The range is recomputed from the other bound's current value and made non-negative by
        // abs; for example 2 and 10 give 8.
        this.axisRange = Math.abs(this.axisMinimumValue - max);

    }

    public void setAxisMinimumValue(float min) {
        this.axisMinCustom = true;
        this.axisMinimumValue = min;
        this.axisRange = Math.abs(min - this.axisMaximum);
    }

    /**
     * Computes the axis bounds from the data bounds, using the custom values where set
     * and the offsets otherwise; an empty range is widened by 1 on each side.
     */
    public void calculate(float small, float big) {
        small = this.axisMinCustom ? this.axisMinimumValue : small - this.offsetMin;
        big = this.axisMaxCustom ? this.axisMaximum : big + this.offsetMax;
        // When both bounds are equal they are pushed apart by 1 each, so 5 and 5 give 4 and 6 with
        // a range of 2.
        if (Math.abs(big - small) == 0.0F) {
            big += 1.0F;
            small -= 1.0F;
        }

        this.axisMaximum = big;
        this.axisMinimumValue = small;
        this.axisRange = Math.abs(big - small);
    }

    /**
     * Stored as given and applied as an absolute amount in calculate.
     */
    public void setOffsetMin(float percent) {
        offsetMin = percent;
    }

    public void setOffsetMax(float percent) {
        offsetMax = percent;
    }
}
