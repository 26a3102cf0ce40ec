package app.ui;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

/** The data of one chart: its data sets and their joint x and y bounds. */
public class BaseChartData<T extends ChartDataSet<? extends Entry>> {

    protected List<T> dataSets;
    /**
     * The bounds start inverted, so the first data set's values replace them. With no entries they
     * stay inverted.
     */
    protected float yMax = -Float.MAX_VALUE;
    protected float yMin = Float.MAX_VALUE;
    protected float xMax = -Float.MAX_VALUE;
    protected float xMin = Float.MAX_VALUE;

    public BaseChartData() {
        dataSets = new ArrayList<>();
    }

    public BaseChartData(List<T> dataSets) {
        // The list is kept, not copied; call notifyDataChanged after changing it.
        this.dataSets = dataSets;
        notifyDataChanged();
    }

    /** Recomputes the bounds after entries or data sets changed. */
    public void notifyDataChanged() {
        yMax = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        xMin = Float.MAX_VALUE;
        for (T set : dataSets) {
            // Each set refreshes its own bounds first, so the joint bounds use current values.
            set.resetCache();
            // Empty sets are skipped so their inverted bounds do not enter the totals.
            if (set.getEntryCount() == 0) {
                continue;
            }
            yMax = Math.max(yMax, set.getYMax());
            yMin = Math.min(yMin, set.getYMin());
            xMax = Math.max(xMax, set.getXMax());
            xMin = Math.min(xMin, set.getXMin());
        }
    }

    public int getDataSetCount() {
        return dataSets == null ? 0 : dataSets.size();
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    /** The data set at {@code index}, or null when there is none. */
    public T getDataSetByIndex(int index) {
        // An index out of range gives null rather than an exception, so getEntryForHighlight
        // returns null too.
        if (dataSets == null || index < 0 || index >= dataSets.size()) {
            return null;
        }
        return dataSets.get(index);
    }

    /** The data set at {@code index} (charts with one data set override this). */
    public ChartDataSet getDataSet(int index) {
        return getDataSetByIndex(index);
    }

    /** The entry a highlight points at, or null. */
    public Entry getEntryForHighlight(Highlight highlight) {
        T set = getDataSetByIndex(highlight.getDataSetIndex());
        return set == null ? null : set.getEntryForXValue(highlight.getX(), highlight.getY());
    }

    /** Whether values of every data set may be highlighted. */
    public void setHighlightEnabled(boolean enabled) {
        for (T set : dataSets) {
            // Only BaseDataSet3 sets carry these flags; other sets are left unchanged.
            if (set instanceof BaseDataSet3) {
                ((BaseDataSet3<?>) set).highlightEnabled = enabled;
            }
        }
    }

    /** Whether every data set draws its values as text. */
    public void setDrawValues(boolean enabled) {
        for (T set : dataSets) {
            if (set instanceof BaseDataSet3) {
                ((BaseDataSet3<?>) set).setDrawValues(enabled);
            }
        }
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    /** The data set with the most entries, or null when there are none. */
    public T getMaxEntryCountSet() {
        T max = null;
        for (T set : dataSets) {
            // Strict > keeps the first of several equally large sets.
            if (max == null || set.getEntryCount() > max.getEntryCount()) {
                max = set;
            }
        }
        return max;
    }

    /** Number of entries over all data sets. */
    public int getEntryCount() {
        int count = 0;
        for (T set : dataSets) {
            count += set.getEntryCount();
        }
        return count;
    }
}
