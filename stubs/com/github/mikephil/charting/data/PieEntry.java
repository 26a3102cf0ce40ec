// Stand-in for com.github.mikephil.charting.data.PieEntry of MPAndroidChart (served by no registry).
// Caller: PieDataSet (the pie data set copy in app/ui).
package com.github.mikephil.charting.data;

/** One pie slice: its value (kept as y) and its label. */
public class PieEntry extends Entry {

    private String label;

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
