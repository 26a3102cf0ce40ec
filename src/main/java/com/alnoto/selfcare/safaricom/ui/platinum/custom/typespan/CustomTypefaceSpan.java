package com.alnoto.selfcare.safaricom.ui.platinum.custom.typespan;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Span that draws its text in a given Typeface (such as a bundled font), and in a given colour
 * when one is set.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;
    /**
     * An Integer, so null means the paint keeps its own colour.
     */
    private final Integer color;

    public CustomTypefaceSpan(String family, Typeface typeface) {
        this(family, typeface, null);
    }

    public CustomTypefaceSpan(String family, Typeface typeface, Integer color) {
        super(family);
        this.typeface = typeface;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
        if (color != null) {
            // The colour is set only when drawing, since it has no effect on text width.
            paint.setColor(color);
        }
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // The typeface is applied for measuring as well as drawing, so the measured widths match
        // the glyphs that are drawn.
        apply(paint);
    }

    private void apply(Paint paint) {
        // A null typeface leaves the paint's typeface as it is; the family name passed to super is
        // not applied by these overrides.
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
    }
}
