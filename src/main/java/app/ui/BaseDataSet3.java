/*
 * Holds the styling and display state shared by chart data sets: color lists, label, axis side,
 * visibility, value formatter, legend form, and flags for drawing values, icons and highlights.
 * The getters fulfil ChartDataSet, and subclasses add the entries themselves. The constructor
 * gives every field a default, including one-element color lists, so index-based color lookups
 * work right after construction. Color lookups wrap the index around the list size, so a short
 * list repeats across many entries.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDataSet3<T extends Entry> implements ChartDataSet<T>
{
    /**
     * Colors cycled over entries by getColorAt. getColor and getColorAt need at least one element
     * here.
     */
    protected List<Integer> colors;
    /**
     * Per-value text colors, read with the same wrap-around as colors through getValueColor.
     * Starts with one entry.
     */
    protected List<Integer> valueColors;
    private String label;
    protected YAxis.AxisPosition axisDependency;
    protected boolean visible;
    protected transient EntryValueFormatter valueFormatter;
    protected Typeface typeface;
    private LegendForm legendForm;
    private float formSize;
    /**
     * yMin and yMax start as NaN. NaN compares false with every float, so readers must test
     * Float.isNaN rather than compare.
     */
    private float yMin;
    private float yMax;
    private DashPathEffect formLineDashEffect;
    protected boolean drawValues;
    protected boolean highlightEnabled;
    protected MPPointF valueStyle;
    protected boolean drawIcons;
    
    public BaseDataSet3() {
        this.label = "DataSet";
        this.axisDependency = YAxis.AxisPosition.LEFT;
        this.visible = true;
        this.legendForm = LegendForm.DEFAULT;
        this.yMin = Float.NaN;
        this.yMax = Float.NaN;
        this.formLineDashEffect = null;
        this.drawValues = true;
        this.highlightEnabled = true;
        this.valueStyle = new MPPointF();
        this.formSize = 17.0f;
        this.drawIcons = true;
        (this.colors = new ArrayList<Integer>()).add(Color.rgb(140, 234, 255));
        (this.valueColors = new ArrayList<Integer>()).add(-16777216);
    }
    
    /**
     * Runs the no-argument constructor first, so every default, including the color lists, exists
     * before the label is replaced.
     */
    public BaseDataSet3(final String label) {
        this();
        this.label = label;
    }

    public void invalidateCache() {
        this.resetCache();
    }

    @Override
    public List<Integer> getColors() {
        return this.colors;
    }
    
    @Override
    public int getColor() {
        return this.colors.get(0);
    }
    
    @Override
    public int getColorAt(final int n) {
        // Wraps the index: with three colors, n = 7 gives 7 % 3 = 1, the second color. An empty
        // list makes the modulo throw ArithmeticException, and a negative n gives a negative
        // index.
        return this.colors.get(n % this.colors.size());
    }
    
    /**
     * Leaves n as the only color, because clearColors empties the list before the add.
     */
    public void addColor(final int n) {
        this.clearColors();
        this.colors.add(n);
    }
    
    public void clearColors() {
        // Recreates the list when it is null, so the clear here and any later add have a list to
        // work on.
        if (this.colors == null) {
            this.colors = new ArrayList<Integer>();
        }
        this.colors.clear();
    }
    
    @Override
    public String getLabel() {
        return this.label;
    }
    
    @Override
    public void setVisible(final boolean visible) {
        this.visible = visible;
    }
    
    @Override
    public boolean isVisible() {
        return this.visible;
    }
    
    @Override
    public void setValueFormatter(final EntryValueFormatter valueFormatter) {
        // A null argument is ignored, so once a formatter is set this method cannot put the data
        // set back on the default.
        if (valueFormatter == null) {
            return;
        }
        this.valueFormatter = valueFormatter;
    }
    
    @Override
    public EntryValueFormatter getValueFormatter() {
        // While no formatter is set, returns the shared default from ChartUtils rather than null.
        if (this.isValueFormatterDefault()) {
            return ChartUtils.getDefaultFormatter();
        }
        return this.valueFormatter;
    }
    
    @Override
    public boolean isValueFormatterDefault() {
        return this.valueFormatter == null;
    }
    
    @Override
    public int getValueColor(final int n) {
        // Same wrap-around as getColorAt: with two value colors, n = 5 reads index 1.
        return this.valueColors.get(n % this.valueColors.size());
    }
    
    @Override
    public Typeface getTypeface() {
        return this.typeface;
    }
    
    @Override
    public float getFormSize() {
        return this.formSize;
    }
    
    @Override
    public LegendForm getForm() {
        return this.legendForm;
    }
    
    @Override
    public float getYMin() {
        return this.yMin;
    }
    
    @Override
    public float getYMax() {
        return this.yMax;
    }
    
    @Override
    public DashPathEffect getFormLineDashEffect() {
        return this.formLineDashEffect;
    }

    public void setDrawValues(final boolean drawValues) {
        this.drawValues = drawValues;
    }
    
    @Override
    public boolean isDrawValues() {
        return this.drawValues;
    }

    @Override
    public boolean isHighlightEnabled() {
        return this.highlightEnabled;
    }
    
    @Override
    public MPPointF getValueStyle() {
        return this.valueStyle;
    }
    
    @Override
    public boolean isDrawIcons() {
        return this.drawIcons;
    }
    
    @Override
    public YAxis.AxisPosition getAxisDependency() {
        return this.axisDependency;
    }
}
