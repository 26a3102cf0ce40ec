// Stand-in for com.github.mikephil.charting.data.BarEntry of MPAndroidChart (served by no registry).
// Callers: BarChartFragment, BarBuffer, StackedBarBuffer, BarHighlighter, IBarDataSet.
package com.github.mikephil.charting.data;

import app.ui.RangeSegment;

/**
 * One bar: an x position and either a single y or stacked values (yVals), whose sum is the y. The
 * stack's segment ranges (from 0 upwards for positive values, downwards for negative ones) serve the
 * highlighter.
 */
public class BarEntry extends Entry {

    private float[] yVals;
    private RangeSegment[] ranges;
    private float negativeSum;
    private float positiveSum;

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        this.yVals = vals;
        // A null vals array makes this stub throw NullPointerException, and an empty one yields an
        // empty ranges array, whereas MPAndroidChart's BarEntry leaves both sums zero and the
        // ranges null.
        calcPosNegSum();
        calcRanges();
    }

    public float[] getYVals() {
        return yVals;
    }

    public boolean isStacked() {
        return yVals != null;
    }

    public RangeSegment[] getRanges() {
        return ranges;
    }

    public float getNegativeSum() {
        return negativeSum;
    }

    public float getPositiveSum() {
        return positiveSum;
    }

    private void calcPosNegSum() {
        float sumNeg = 0f;
        float sumPos = 0f;
        for (float f : yVals) {
            if (f <= 0f) {
                sumNeg += Math.abs(f);
            } else {
                sumPos += f;
            }
        }
        negativeSum = sumNeg;
        positiveSum = sumPos;
    }

    private void calcRanges() {
        ranges = new RangeSegment[yVals.length];
        float negRemain = -negativeSum;
        float posRemain = 0f;
        for (int i = 0; i < yVals.length; i++) {
            float value = yVals[i];
            if (value < 0) {
                ranges[i] = new RangeSegment(negRemain, negRemain - value);
                negRemain -= value;
            } else {
                ranges[i] = new RangeSegment(posRemain, posRemain + value);
                posRemain += value;
            }
        }
    }

    private static float sum(float[] vals) {
        float sum = 0f;
        if (vals != null) {
            for (float f : vals) {
                sum += f;
            }
        }
        return sum;
    }
}
