/*
 * Abstract base holding default styling shared by chart parts: line width, text size, typeface,
 * label size, text color and a visibility flag. Only visibility has a setter here; subclasses
 * assign the other protected fields directly.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.Typeface;

public abstract class ChartBase {
    protected float lineWidth = 5f;
    protected float textSize = 5f;
    protected Typeface typeface = null;
    protected float labelSize = ChartUtils.dpToPx(10.0f);
    protected int textColor = Color.BLACK;
    protected boolean visible = true;
    public float getLineWidth() {
        return lineWidth;
    }

    public float getTextSize() {
        return textSize;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public float getLabelSize() {
        return labelSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
