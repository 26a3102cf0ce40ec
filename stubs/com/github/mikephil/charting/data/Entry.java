// Stand-in for com.github.mikephil.charting.data.Entry of MPAndroidChart (served by no registry).
// Written from the chart copies in app/ui (data sets, buffers, highlighters, formatters) and BarChartFragment.
package com.github.mikephil.charting.data;

import app.ui.BaseEntry;

/** One chart value: an x position and the y value, which app.ui.BaseEntry (the copy of MPAndroidChart's BaseEntry) holds. */
public class Entry extends BaseEntry {

    /**
     * Unlike MPAndroidChart's Entry, this stub has no copy(), Parcelable support or data
     * constructors.
     */
    private float x;

    public Entry() {
    }

    public Entry(float x, float y) {
        super(y);
        this.x = x;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return getValue();
    }

    public void setY(float y) {
        setValue(y);
    }

    @Override
    public String toString() {
        return "Entry, x: " + x + " y: " + getY();
    }
}
