package app.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.data.Entry;

/**
 * Renderer of a chart's values: holds the view port, the animation phases and the paints, and the
 * shared steps of drawing values (whether values may be drawn, the value text, the highlight marker).
 */
public abstract class BaseChartRenderer {

    protected ChartConfig viewPortHandler;
    protected ChartAnimator animator;
    protected Paint renderPaint;
    protected Paint highlightPaint;
    protected Paint valuePaint;
    /**
     * A single instance, reused by every draw.
     */
    protected final XBounds xBounds = new XBounds();

    public BaseChartRenderer(ChartConfig viewPortHandler, ChartAnimator animator) {
        this.viewPortHandler = viewPortHandler;
        this.animator = animator;
        renderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        renderPaint.setStyle(Paint.Style.FILL);
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(2f);
        highlightPaint.setColor(Color.rgb(255, 187, 115));
        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setColor(Color.rgb(63, 63, 63));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        // 9 dp is converted to pixels here, so the text size follows screen density.
        valuePaint.setTextSize(ChartUtils.convertDpToPixel(9f));
    }

    public abstract void initBuffers();

    public abstract void drawData(Canvas c);

    public abstract void drawValues(Canvas c);

    public abstract void drawExtras(Canvas c);

    public abstract void drawHighlighted(Canvas c, Highlight[] indices);

    /** Whether the chart has data to draw values of. */
    protected boolean isReady(OfferRefreshable chart) {
        return chart.getCandleData() != null && chart.getCandleData().getEntryCount() > 0;
    }

    /** Whether the values of {@code set} are drawn: it asks for them and is visible. */
    protected boolean isDrawingValuesAllowed(ChartDataSet<?> set) {
        // A hidden set draws nothing; a visible one draws when it asks for values or for icons.
        return set.isVisible() && (set.isDrawValues() || set.isDrawIcons());
    }

    /** Sets the value paint from the data set's styling. */
    protected void prepareDataSet(ChartDataSet<?> set) {
        valuePaint.setTypeface(set.getTypeface());
    }

    /** Draws one value as text at (x, y). */
    public void drawValue(Canvas c, EntryValueFormatter formatter, float value, Entry entry,
                          int dataSetIndex, float x, float y, int color) {
        // The color is set on every call because one paint serves every value.
        valuePaint.setColor(color);
        c.drawText(formatter.getFormattedValue(value, entry, dataSetIndex, viewPortHandler), x, y, valuePaint);
    }

    /** Whether {@code entry} is within the drawn part of {@code set}. */
    protected boolean isInBoundsX(Entry entry, ChartDataSet<?> set) {
        if (entry == null) {
            return false;
        }
        // The bounds are inclusive, so entries at the set's first and last x count as inside.
        return entry.getX() >= set.getXMin() && entry.getX() <= set.getXMax();
    }

    /** Draws the highlight marker (a cross over the content) at the pixel (x, y). */
    protected void drawHighlightedEntry(Canvas c, float x, float y, ChartDataSet<?> set) {
        // Both lines span the content area only, not the chart's margins.
        c.drawLine(x, viewPortHandler.contentTop(), x, viewPortHandler.contentBottom(), highlightPaint);
        c.drawLine(viewPortHandler.contentLeft(), y, viewPortHandler.contentRight(), y, highlightPaint);
    }
}
