package app.ui;

import com.github.mikephil.charting.data.PieEntry;

/** The data set of a pie chart: slice spacing, selection shift and where values and labels go. */
public interface DataSetSeries extends ChartDataSet<PieEntry> {

    /**
     * Gap left between neighbouring slices.
     */
    float getSliceSpace();

    boolean isAutomaticallyDisableSliceSpacing();

    /**
     * How far a selected slice is moved out from the centre.
     */
    float getSelectionShift();

    PieDataSet.ValuePosition getXValuePosition();

    PieDataSet.ValuePosition getYValuePosition();

    int getValueLineColor();

    float getValueLineWidth();

    float getValueLinePart1OffsetPercentage();

    float getValueLinePart1Length();

    float getValueLinePart2Length();

    boolean isDrawEntryLabels();
}
