/*
 * Resolves a radar chart highlight to its entry: the highlight's data-set index picks the set, and
 * its x value, truncated to int, picks the entry.
 */
package app.ui;

import com.github.mikephil.charting.data.Entry;

/**
 * Chart data holding RadarDataSet instances.
 */
public class ChartData extends BaseChartData<RadarDataSet>
{

    @Override
    public Entry getEntryForHighlight(Highlight h)
    {

        RadarDataSet set = getDataSetByIndex(h.getDataSetIndex());
        return set.getEntryForIndex((int) h.getX());
    }
}
