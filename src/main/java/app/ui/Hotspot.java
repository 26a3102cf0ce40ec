/*
 * A TextLine that also keeps a link string in text2, along with public baseline position and line
 * width fields for callers to fill.
 */
package app.ui;

import android.text.TextPaint;

/**
 * Represent a hotspot line
 */
public class Hotspot extends TextLine {

    public Hotspot(String label, int indexStart, int indexStop, float advance, TextPaint paint, String link) {
        super(label, indexStart, indexStop, advance, paint);
        text2 = link;
    }

    public float baselineX;

    public String text2;

    public float baselineY;

    public float lineWidth;
}
