/*
 * Public holder that pairs a string with start and end ints, a float width, a TextPaint and a
 * truncated flag, which the constructor sets to false.
 */
package app.ui;

import android.text.TextPaint;

public class TextLine {

    public String text;
    public int start;
    public int end;
    public float width;
    public TextPaint paint;
    public boolean truncated;

    public TextLine(String text, int start, int end, float w, TextPaint p) {
        this.truncated = false;
        this.text = text;
        this.start = start;
        this.end = end;
        this.width = w;
        this.paint = p;
    }

}
