// Stand-in for com.github.mikephil.charting.charts.Chart of MPAndroidChart (served by no registry).
// Written from its callers: BarChartFragment (through BarChart) and the chart copies in app/ui
// (CombinedChartRenderer); data, description, legend and view port are the app/ui copies.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.data.Entry;

import app.ui.BaseChartData;
import app.ui.ChartConfig;
import app.ui.ChartDataSet;
import app.ui.ChartUtils;
import app.ui.Description;
import app.ui.Legend;

/**
 * Base of the chart views: holds the chart data, description and legend, keeps the view port in step
 * with the view size, and draws the "no data" text, the description and the legend; subclasses draw
 * the values in {@link #drawData(Canvas)}.
 */
public abstract class Chart<T extends BaseChartData<? extends ChartDataSet<? extends Entry>>> extends ViewGroup {

    protected T data;
    protected Description description = new Description();
    protected Legend legend = new Legend();
    protected final ChartConfig viewPortHandler = new ChartConfig();
    protected final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String noDataText = "No chart data available.";

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(ChartUtils.dpToPx(12f));
    }

    /** Shows {@code data} and redraws. */
    public void setData(T data) {
        this.data = data;
        notifyDataSetChanged();
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public ChartConfig getViewPortHandler() {
        return viewPortHandler;
    }

    /** Recomputes the bounds after the data changed; call invalidate() to redraw. */
    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewPortHandler.setChartDimens(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // a chart has no child views
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Data with no entries also gets the no-data text here; the library shows it only when the
        // data is null, and draws empty data as an empty chart.
        if (data == null || data.getEntryCount() == 0) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        float legendHeight = legend.isVisible() ? legend.getLabelSize() * 2f : 0f;
        float pad = ChartUtils.dpToPx(8f);
        viewPortHandler.restrainViewPort(pad + extraOffsetLeft(), pad + extraOffsetTop(),
                pad, pad + legendHeight + extraOffsetBottom());
        drawData(canvas);
        drawLegend(canvas);
        drawDescription(canvas);
    }

    /** Room the subclass needs left of the content (axis labels). */
    protected float extraOffsetLeft() {
        return 0f;
    }

    /** Room the subclass needs above the content. */
    protected float extraOffsetTop() {
        return 0f;
    }

    /** Room the subclass needs under the content (axis labels). */
    protected float extraOffsetBottom() {
        return 0f;
    }

    /** Draws the values inside the view port's content rectangle. */
    protected abstract void drawData(Canvas canvas);

    /** Color of legend entry {@code index}: the data set's first color. */
    protected int legendColor(ChartDataSet<?> set) {
        return set.getColor();
    }

    private void drawLegend(Canvas canvas) {
        if (!legend.isVisible()) {
            return;
        }
        float size = legend.getLabelSize();
        float x = ChartUtils.dpToPx(8f);
        float y = getHeight() - size;
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(size);
        textPaint.setColor(legend.getTextColor());
        for (ChartDataSet<?> set : data.getDataSets()) {
            if (set.getForm() == app.ui.LegendForm.NONE) {
                continue;
            }
            valuePaint.setColor(legendColor(set));
            // Every legend form but NONE is drawn as a filled square here; the library draws
            // circles, lines and the other forms as set.
            canvas.drawRect(x, y - size, x + size, y, valuePaint);
            x += size * 1.5f;
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x, y, textPaint);
            x += textPaint.measureText(label) + size;
        }
    }

    private void drawDescription(Canvas canvas) {
        String text = description.getDescription();
        if (!description.isVisible() || text == null || text.isEmpty()) {
            return;
        }
        textPaint.setTextAlign(description.getAlignment());
        textPaint.setTextSize(description.getLabelSize());
        textPaint.setColor(description.getTextColor());
        canvas.drawText(text, getWidth() - ChartUtils.dpToPx(8f),
                getHeight() - ChartUtils.dpToPx(8f), textPaint);
    }
}
