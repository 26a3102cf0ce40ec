// Stand-in for com.github.mikephil.charting.charts.CombinedChart of MPAndroidChart (served by no
// registry). Written from its caller, the copy CombinedChartRenderer (DrawOrder, getDrawOrder,
// getBarData, getCandleData); the data are the app/ui copies BarChartDataSet and CandleBarDataSet.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import app.ui.BarChartDataSet;
import app.ui.CandleBarDataSet;
import app.ui.CandleDataSource;
import app.ui.CandleStickRenderer;
import app.ui.ChartAnimator;
import app.ui.OfferRefreshable;

/**
 * A bar chart that also draws candle data on the same axes; the candles are drawn by the
 * CandleStickRenderer copy through this chart's transformer.
 */
public class CombinedChart extends BarChart implements OfferRefreshable {

    /** The kinds of data a combined chart can draw, in drawing order. */
    public enum DrawOrder {
        BAR, BUBBLE, LINE, CANDLE, SCATTER
    }

    private DrawOrder[] drawOrder = new DrawOrder[] {
            DrawOrder.BAR, DrawOrder.BUBBLE, DrawOrder.LINE, DrawOrder.CANDLE, DrawOrder.SCATTER
    };
    private CandleBarDataSet candleData;
    private final CandleStickRenderer candleRenderer =
            new CandleStickRenderer(this, viewPortHandler, new ChartAnimator());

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

    @Override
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
        // Only the candles are drawn here besides the bars, and getDrawOrder is never consulted;
        // the library's combined renderer draws each kind in that order.
        candleRenderer.drawData(canvas);
        candleRenderer.drawValues(canvas);
    }
}
