/*
 * Turns a bar data set's entries into bar rectangles for drawing, each written to the inherited
 * buffer as four floats: left, top, right, bottom. The setters for bar width, data set index and
 * inversion are meant to be called before fillBuffer reads those fields. A stacked entry with a
 * y-value array gives one rectangle per segment; any other entry gives one rectangle from zero to
 * its y value. phaseX limits how many entries are read and phaseY scales the heights.
 */
package app.ui;

import com.github.mikephil.charting.data.BarEntry;

/**
 * Buffer class for bar chart.
 *
 */
public class BarBuffer extends BaseBuffer<IBarDataSet> {

    protected int dataSetIndex = 0;
    protected int dataSetCount = 1;

    protected boolean stacked = false;

    protected boolean inverted = false;

    protected float barWidth = 1f;

    public BarBuffer(int size, int dataSetCount, boolean containsStacks) {
        super(size);
        this.dataSetCount = dataSetCount;
        this.stacked = containsStacks;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public void setDataSetIndex(int dataSetIndex) {
        this.dataSetIndex = dataSetIndex;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    /**
     * Advances bufferIndex by four for each bar, so the size given to the constructor must hold
     * four floats for every bar and every stack segment, or the array write throws.
     */
    protected void addBar(float left, float top, float right, float bottom) {
        buffer[bufferIndex++] = left;
        buffer[bufferIndex++] = top;
        buffer[bufferIndex++] = right;
        buffer[bufferIndex++] = bottom;
    }

    public void fillBuffer(IBarDataSet dataSet) {
        final float barWidthHalf = barWidth / 2f;

        float bottom, top, left, right;

        // Entries are read by index up to the entry count scaled by phaseX. With 10 entries and
        // phaseX 0.5, indices 0 to 4 are filled. Null entries are skipped and add no bar.
        final float size = dataSet.getEntryCount() * phaseX;
                float y;

        // Because size is a float, a fractional bound takes one more entry: 10 entries at phaseX
        // 0.55 give 5.5, so indices 0 to 5 are read.
        for (int i = 0; i < size; i++) {

            BarEntry e = dataSet.getEntryForIndex(i);

            if (e == null) {
                continue;
            }

            y =  e.getX();
            float y2 = e.getY();


            float[] vals = e.getYVals();

            if ( stacked && vals != null) {

                float posY = 0f;
                // Negative segments are laid upward from the lowest point of the stack. With
                // segments 3, -2, 4 and a negative sum of 2, negY starts at -2, which gives bars
                // 0..3, -2..0 and 3..7.
                float negY = -e.getNegativeSum();
                float yStart = 0f;

                // fill the stack
                for (int k = 0; k < vals.length; k++) {

                    float value = vals[k];

                    // While either running total is still zero, a zero segment becomes a
                    // zero-height bar at the baseline instead of sitting on top of the stack.
                    if (value == 0.0f && (posY == 0.0f || negY == 0.0f)) {
                        // Take care of the situation of a 0.0 value, which overlaps a non-zero bar
                        y2 = value;
                        yStart = y2;
                    } else if (value >= 0.0f) {
                        y2 = posY;
                        yStart = posY + value;
                        posY = yStart;
                    } else {
                        y2 = negY;
                        yStart = negY + Math.abs(value);
                        negY += Math.abs(value);
                    }

                    left = y - barWidthHalf;
                    right = y + barWidthHalf;

                    if (inverted) {
                        bottom = y2 >= yStart ? y2 : yStart;
                        top = y2 <= yStart ? y2 : yStart;
                    } else {
                        top = y2 >= yStart ? y2 : yStart;
                        bottom = y2 <= yStart ? y2 : yStart;
                    }

                    addBar(left, top * phaseY, right, bottom * phaseY);
                }

            } else {

                left = y - barWidthHalf;
                right = y + barWidthHalf;

                if (inverted) {
                    bottom = y2 >= 0 ? y2 : 0;
                    top = y2 <= 0 ? y2 : 0;
                } else {
                    top = y2 >= 0 ? y2 : 0;
                    bottom = y2 <= 0 ? y2 : 0;
                }

                // Only the end away from zero is scaled, so the bar grows from the baseline. For
                // example, y2 = -4 when not inverted gives top 0 and bottom -4 * phaseY.
                if (top > 0)
                    top *= phaseY;
                else
                    bottom *= phaseY;

                addBar(left, top, right, bottom);
            }
        }

        reset();
    }

}
