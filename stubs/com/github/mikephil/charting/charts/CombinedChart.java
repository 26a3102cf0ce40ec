// Stand-in for com.github.mikephil.charting.charts.CombinedChart of MPAndroidChart (served by no
// registry). Written from its caller, the copy CombinedChartRenderer (DrawOrder, getDrawOrder,
// getBarData, getCandleData); the data are the app/ui copies BarChartDataSet and CandleBarDataSet.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CandleEntry;

import app.ui.BarChartDataSet;
import app.ui.CandleBarDataSet;
import app.ui.CandleDataSource;

/** A bar chart that also draws candle data on the same axes, in the chosen draw order. */
public class CombinedChart extends BarChart {

    /** The kinds of data a combined chart can draw, in drawing order. */
    public enum DrawOrder {
        BAR, BUBBLE, LINE, CANDLE, SCATTER
    }

    private DrawOrder[] drawOrder = new DrawOrder[] {
            DrawOrder.BAR, DrawOrder.BUBBLE, DrawOrder.LINE, DrawOrder.CANDLE, DrawOrder.SCATTER
    };
    private CandleBarDataSet candleData;
    private final Paint candlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawOrder[] getDrawOrder() {
        return drawOrder;
    }

    public void setDrawOrder(DrawOrder[] order) {
        if (order != null && order.length > 0) {
            drawOrder = order;
        }
    }

    public BarChartDataSet getBarData() {
        return getData();
    }

    public CandleBarDataSet getCandleData() {
        return candleData;
    }

    /** Candles drawn with the bars (the bar data gives the chart its axes). */
    public void setCandleData(CandleBarDataSet candleData) {
        this.candleData = candleData;
        if (candleData != null) {
            candleData.notifyDataChanged();
        }
        invalidate();
    }

    private boolean hasCandles() {
        return candleData != null && candleData.getEntryCount() > 0;
    }

    @Override
    protected float dataXMin() {
        return hasCandles() ? Math.min(super.dataXMin(), candleData.getXMin()) : super.dataXMin();
    }

    @Override
    protected float dataXMax() {
        return hasCandles() ? Math.max(super.dataXMax(), candleData.getXMax()) : super.dataXMax();
    }

    @Override
    protected float dataYMin() {
        float min = super.dataYMin();
        if (hasCandles()) {
            for (CandleDataSource set : candleData.getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    min = Math.min(min, set.getEntryForIndex(i).getLow());
                }
            }
        }
        return min;
    }

    @Override
    protected float dataYMax() {
        float max = super.dataYMax();
        if (hasCandles()) {
            for (CandleDataSource set : candleData.getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    max = Math.max(max, set.getEntryForIndex(i).getHigh());
                }
            }
        }
        return max;
    }

    @Override
    protected void drawExtraData(Canvas canvas) {
        if (!hasCandles()) {
            return;
        }
        for (CandleDataSource set : candleData.getDataSets()) {
            float half = (1f - set.getBodySpace() * 2f) / 2f * pixelsPerX();
            for (int i = 0; i < set.getEntryCount(); i++) {
                CandleEntry e = set.getEntryForIndex(i);
                float x = pixelX(e.getX());
                int color = e.getOpen() > e.getClose() ? set.getDecreasingColor()
                        : e.getOpen() < e.getClose() ? set.getIncreasingColor() : set.getNeutralColor();
                if (set.isShadowEnabled()) {
                    candlePaint.setStyle(Paint.Style.STROKE);
                    candlePaint.setStrokeWidth(set.getShadowWidth());
                    candlePaint.setColor(set.isShadowColorSameAsCandle() ? color : set.getShadowColor());
                    canvas.drawLine(x, pixelY(e.getHigh()), x, pixelY(e.getLow()), candlePaint);
                }
                Paint.Style style = e.getOpen() > e.getClose() ? set.getDecreasingPaintStyle()
                        : set.getIncreasingPaintStyle();
                candlePaint.setStyle(style == null ? Paint.Style.FILL : style);
                candlePaint.setColor(color);
                float top = pixelY(Math.max(e.getOpen(), e.getClose()));
                float bottom = pixelY(Math.min(e.getOpen(), e.getClose()));
                canvas.drawRect(x - half, top, x + half, Math.max(bottom, top + 1f), candlePaint);
            }
        }
    }
}
