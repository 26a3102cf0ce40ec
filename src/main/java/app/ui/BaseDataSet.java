package app.ui;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * A data set that holds its entries (sorted by x, as the charts add them) on top of the shared
 * styling state of BaseDataSet3, and keeps their x and y bounds.
 */
public abstract class BaseDataSet<T extends Entry> extends BaseDataSet3<T> {

    /** Which entry an x lookup takes when no entry sits exactly at x. */
    public enum Mode {
        /**
         * UP takes the nearest entry at or above x, DOWN the nearest at or below x, and CLOSEST
         * either side.
         */
        UP, DOWN, CLOSEST
    }

    protected List<T> values;
    private float xMin;
    private float xMax;
    private float yMinValue;
    private float yMaxValue;

    public BaseDataSet(List<T> values, String label) {
        super(label);
        // A null list becomes an empty one, so the bounds and lookups never see null.
        this.values = values == null ? new ArrayList<T>() : values;
        calcMinMax();
    }

    /** Replaces the entries and recomputes the bounds. */
    public void setValues(List<T> values) {
        this.values = values == null ? new ArrayList<T>() : values;
        calcMinMax();
    }

    public List<T> getValues() {
        return values;
    }

    protected void addEntry(T e) {
        addEntryInternal(e);
    }

    /** Appends an entry and widens the bounds. */
    protected void addEntryInternal(T e) {
        values.add(e);
        // Recomputes over every entry, so each add costs a full pass.
        calcMinMax();
    }

    /** A single color for every entry. */
    public void setColor(int color) {
        addColor(color);
    }

    protected void calcMinMax() {
        // With no entries the bounds stay inverted (min at MAX_VALUE, max at -MAX_VALUE).
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMinValue = Float.MAX_VALUE;
        yMaxValue = -Float.MAX_VALUE;
        for (T e : values) {
            xMin = Math.min(xMin, e.getX());
            xMax = Math.max(xMax, e.getX());
            yMinValue = Math.min(yMinValue, e.getY());
            yMaxValue = Math.max(yMaxValue, e.getY());
        }
    }

    @Override
    public void resetCache() {
        calcMinMax();
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return values.get(index);
    }

    @Override
    public T getEntryForXValue(float x, float closestToY) {
        // closestToY is not used; the entry at or nearest to x is returned.
        int index = getEntryIndex(x, Mode.CLOSEST);
        return index < 0 ? null : values.get(index);
    }

    @Override
    public T getEntryForXValue(float x, float closestToY, Mode rounding) {
        int index = getEntryIndex(x, rounding);
        return index < 0 ? null : values.get(index);
    }

    @Override
    public List<T> getEntriesForXValue(float x) {
        List<T> entries = new ArrayList<>();
        for (T e : values) {
            if (e.getX() == x) {
                entries.add(e);
            }
        }
        return entries;
    }

    /** Index of the entry at {@code x}, or by {@code mode} the nearest one; -1 when there are none. */
    public int getEntryIndex(float x, Mode mode) {
        // Linear scan. An exact match returns at once, and on a tie the earlier index is kept. For
        // x values 1, 3, 5 and x = 4, UP gives index 2, DOWN gives 1 and CLOSEST gives 1.
        int best = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < values.size(); i++) {
            float ex = values.get(i).getX();
            if (ex == x) {
                return i;
            }
            if ((mode == Mode.UP && ex < x) || (mode == Mode.DOWN && ex > x)) {
                continue;
            }
            float distance = Math.abs(ex - x);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        // -1 also when no entry lies on the mode's side of x.
        return best;
    }

    @Override
    public float getXMin() {
        return xMin;
    }

    @Override
    public float getXMax() {
        return xMax;
    }

    @Override
    public float getYMin() {
        return yMinValue;
    }

    @Override
    public float getYMax() {
        return yMaxValue;
    }

    @Override
    public int getFillColor() {
        return getColor();
    }
}
