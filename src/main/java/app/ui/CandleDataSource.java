/*
 * Describes how candlestick chart entries are drawn: body spacing, fill styles and colours for
 * increasing, decreasing and neutral candles, and shadow line settings.
 */
package app.ui;

import android.graphics.Paint;

import com.github.mikephil.charting.data.CandleEntry;

public interface CandleDataSource extends LineStyle<CandleEntry> {
    float getBodySpace();
    Paint.Style getIncreasingPaintStyle();
    Paint.Style getDecreasingPaintStyle();
    int getShadowColor();
    int getDecreasingColor();
    boolean isShadowEnabled();
    float getShadowWidth();
    int getIncreasingColor();
    int getNeutralColor();
    boolean isShadowColorSameAsCandle();
}
