/*
 * Horizontal version of BarBuffer's fillBuffer. An entry's x value places the bar vertically in a
 * band barWidth tall, and its y values set the horizontal extent from zero. Stacked entries write
 * one rectangle per segment in the same left, top, right, bottom order, and phaseY scales only the
 * horizontal extent.
 */
package app.ui;

import com.github.mikephil.charting.data.BarEntry;

/**
 * Buffer class for horizontal bar chart.
 *
 */
public class StackedBarBuffer extends BarBuffer {

    public StackedBarBuffer(int size, int dataSetCount, boolean containsStacks) {
        super(size, dataSetCount, containsStacks);
    }


    @Override
    public void fillBuffer(IBarDataSet dataSet) {
        final float barWidthHalf = barWidth / 2f;

        float bottom, top, left, right;

        final float size = dataSet.getEntryCount() * phaseX;
                float y;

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
                float negY = -e.getNegativeSum();
                float yStart = 0f;

                // fill the stack
                for (int k = 0; k < vals.length; k++) {

                    float value = vals[k];

                    // A zero segment takes the positive branch here and becomes a zero-width
                    // rectangle at the current positive end of the stack.
                    if (value >= 0.0f) {
                        y2 = posY;
                        yStart = posY + value;
                        posY = yStart;
                    } else {
                        y2 = negY;
                        yStart = negY + Math.abs(value);
                        negY += Math.abs(value);
                    }

                    top = y + barWidthHalf;
                    bottom = y - barWidthHalf;

                    // Inverted charts swap the ends, so the larger value becomes left.
                    if (inverted) {
                        left = y2 >= yStart ? y2 : yStart;
                        right = y2 <= yStart ? y2 : yStart;
                    } else {
                        right = y2 >= yStart ? y2 : yStart;
                        left = y2 <= yStart ? y2 : yStart;
                    }

                    addBar(left * phaseY, top, right * phaseY, bottom);
                }

            } else {

                top = y + barWidthHalf;
                bottom = y - barWidthHalf;

                if (inverted) {
                    left = y2 >= 0 ? y2 : 0;
                    right = y2 <= 0 ? y2 : 0;
                } else {
                    right = y2 >= 0 ? y2 : 0;
                    left = y2 <= 0 ? y2 : 0;
                }

                // Only the end away from zero is scaled. When not inverted, y2 = 6 gives left 0
                // and right 6 * phaseY, and y2 = -3 gives right 0 and left -3 * phaseY.
                if (right > 0)
                    right *= phaseY;
                else
                    left *= phaseY;

                addBar(left, top, right, bottom);
            }
        }

        reset();
    }

}
