// Stand-in for com.github.mikephil.charting.data.CandleEntry of MPAndroidChart (served by no registry).
// Callers: CandleDataSource, CandleStickRenderer, Result2 (the candle copies in app/ui).
package com.github.mikephil.charting.data;

/** One candle: x, shadow high and low, open and close; its y is the middle of high and low. */
public class CandleEntry extends Entry {

    private float shadowHigh;
    private float shadowLow;
    private float open;
    private float close;

    public CandleEntry(float x, float shadowH, float shadowL, float open, float close) {
        super(x, (shadowH + shadowL) / 2f);
        this.shadowHigh = shadowH;
        this.shadowLow = shadowL;
        this.open = open;
        this.close = close;
    }

    public float getHigh() {
        return shadowHigh;
    }

    public float getLow() {
        return shadowLow;
    }

    public float getOpen() {
        return open;
    }

    public float getClose() {
        return close;
    }
}
