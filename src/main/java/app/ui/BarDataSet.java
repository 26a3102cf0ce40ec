/*
 * A single series of bars. Its stack size is recomputed from the entries on every call, and the
 * series counts as stacked when any entry holds more than one y value.
 */
package app.ui;

import android.graphics.Color;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/** One series of bars: its entries, colors and stack details. */
public class BarDataSet extends BaseDataSet<BarEntry> implements IBarDataSet {

    private float barSpace = 0.15f;
    /**
     * The highlight colour defaults to opaque black.
     */
    private int highlightColor = Color.rgb(0, 0, 0);
    private String[] stackLabels = new String[] {"Stack"};

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    @Override
    public int getIndex() {
        // Always 0, whatever position the set has in the chart data.
        return 0;
    }

    @Override
    public float getBarSpace() {
        return barSpace;
    }

    @Override
    public boolean isStacked() {
        return getStackSize() > 1;
    }

    /** Largest number of values stacked in one bar (1 when nothing is stacked). */
    @Override
    public int getStackSize() {
        // Entries without a y array count as single bars. For example, entries with arrays of 2
        // and 3 values give 3, so isStacked is true.
        int size = 1;
        for (BarEntry e : values) {
            if (e.getYVals() != null) {
                size = Math.max(size, e.getYVals().length);
            }
        }
        return size;
    }

    @Override
    public int getHighlightColor() {
        return highlightColor;
    }

    @Override
    public String[] getStackLabels() {
        return stackLabels;
    }
}
