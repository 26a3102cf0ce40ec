package app.ui;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;

/**
 * Data set for a pie chart.
 */
public class PieDataSet extends BaseDataSet<PieEntry> implements DataSetSeries
{

    /**
     * Specifies the position of the value text.
     */
    public enum ValuePosition
    {
        /**
         * Where value text is drawn, inside or outside its slice.
         */
        INSIDE_SLICE,
        OUTSIDE_SLICE
    }

    /**
     * Fields not assigned here keep Java defaults: 0, false or null.
     */
    private float sliceSpace;
    private boolean automaticallyDisableSliceSpacing;

    private float selectionShift;

    /**
     * These are null until assigned, so the getters below can return null.
     */
    private ValuePosition xValuePosition;
    private ValuePosition yValuePosition;

    /**
     * indicates the color that is used for drawing the one-line polyline
     */
    private int valueLineColor;

    /**
     * indicates the width of the one-line polyline
     */
    private float valueLineWidth;

    /**
     * indicates the part1-length of the one-line polyline
     */
    private float valueLinePart1Length;

    /**
     * indicates the part2-length of the one-line polyline
     */
    private float valueLinePart2Length;

    /**
     * the value-line offset from the center
     */
    private float valueLinePart1OffsetPercentage;

    private boolean drawEntryLabels;

    @Override
    protected void addEntry(PieEntry e)
    {
        // The parameter type already admits only PieEntry values.
        addPieEntry((PieEntry) e);
    }

    protected void addPieEntry(PieEntry e)
    {
        // Null entries are ignored silently instead of being stored.
        if (e == null)
        {
            return;
        }

        addEntryInternal(e);
    }

    @Override
    public float getValueLinePart1OffsetPercentage()
    {
        return valueLinePart1OffsetPercentage;
    }


    @Override
    public boolean isDrawEntryLabels()
    {
        return drawEntryLabels;
    }


    @Override
    public float getSliceSpace()
    {
        return sliceSpace;
    }


    @Override
    public boolean isAutomaticallyDisableSliceSpacing()
    {
        return automaticallyDisableSliceSpacing;
    }


    @Override
    public ValuePosition getYValuePosition()
    {
        return yValuePosition;
    }


    @Override
    public ValuePosition getXValuePosition()
    {
        return xValuePosition;
    }


    @Override
    public int getValueLineColor()
    {
        return valueLineColor;
    }


    @Override
    public float getValueLineWidth()
    {
        return valueLineWidth;
    }


    @Override
    public float getSelectionShift()
    {
        return selectionShift;
    }


    @Override
    public float getValueLinePart1Length()
    {
        return valueLinePart1Length;
    }


    @Override
    public float getValueLinePart2Length()
    {
        return valueLinePart2Length;
    }


    /**
     * Both base arguments are null, so the set starts with no entries and no label.
     */
    protected PieDataSet()
    {
        super(null, null);
    }
}
