/*
 * The enabled check is made on every draw call, so toggling GlyphConfig takes effect at the next
 * redraw. The highlight paint is built once and shared by all instances.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

/**
 * Draws the span's glyph, with a filled highlight behind it while highlighting is enabled.
 */
public final class SelectionHighlightSpan extends MetadataSpan {

    /**
     * Shared highlight paint, created on first use.
     */
    private static Paint highlightPaint;

    public SelectionHighlightSpan(final GlyphMetadata metadata) {
        super(metadata);
    }

    @Override
    public void draw(final Canvas canvas, final CharSequence text, final int start, final int end,
                     final float x, final int top, final int y, final int bottom, final Paint paint) {
        if (GlyphConfig.get().isEnabled()) {
            // Fills from x across the span's width and over the full line height from top to
            // bottom, then draws the glyph on top of it.
            canvas.drawRect(x, top, x + getWidth(), bottom, getHighlightPaint());
        }
        getMetadata().draw(canvas, x, y, paint);
    }

    private static Paint getHighlightPaint() {
        // The colour is read only when the paint is first created, so a later change to the
        // configured highlight colour is not picked up.
        if (highlightPaint == null) {
            highlightPaint = new TextPaint();
            highlightPaint.setColor(GlyphConfig.get().getHighlightColor());
            highlightPaint.setStyle(Paint.Style.FILL);
        }
        return highlightPaint;
    }
}
