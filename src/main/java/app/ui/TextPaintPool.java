/*
 * Pools TextPaint objects: obtain hands out the oldest released paint or else a new anti-aliased
 * one, and release returns a paint to the pool.
 */
package app.ui;

import android.graphics.Paint;
import android.text.TextPaint;

import java.util.ArrayList;

public class TextPaintPool {
    private ArrayList<TextPaint> pool = new ArrayList<>();

    public TextPaint obtain() {
        if (pool.size() > 0) {
            TextPaint paint = pool.remove(0);
            return paint;
        }
        return new TextPaint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Recolors only the paints currently pooled, not the ones handed out.
     */
    public void setAllColor(int color) {
        for (TextPaint paint : pool) {
            paint.setColor(color);
        }
    }

    public void release(TextPaint paint) {
        pool.add(paint);
    }
}
