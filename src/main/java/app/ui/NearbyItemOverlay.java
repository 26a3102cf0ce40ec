/*
 * Finds chart highlights at a touch point across every data set the chart exposes and tags each
 * hit with the index of the data set it came from. Bar data sets use a single BarHighlighter,
 * built only when the data provider has chart data. Every other set, or any set when no such
 * highlighter exists, is searched sub-set by sub-set for the closest entries, skipping invisible
 * ones.
 */
package app.ui;

import java.util.List;

public class NearbyItemOverlay extends BarLineHighlighter<OfferSource> {
    protected BarHighlighter hitTester;
    public NearbyItemOverlay(OfferSource chart, OfferSerializable dataProvider) {
        super(chart);
        hitTester = dataProvider.getChartData() == null ? null : new BarHighlighter(dataProvider);
    }

    @Override
    protected List<Highlight> findItemsAt(float lowestDistance, float y, float x) {
        // The inherited highlights list is cleared and then returned on each call, so a list
        // returned earlier is emptied by the next call.
        highlights.clear();
        List<BarDataSetBase> stuff = chart.getOfferSource().getDataSets();
        for(int i = 0; i < stuff.size(); ++i) {
            BaseChartData data = stuff.get(i);
            if(hitTester != null && data instanceof BarChartDataSet) {
                Highlight h = hitTester.getHighlightByTouchPoint(y, x);
                if( h != null ) {
                    h.setDataIndex(i);
                    highlights.add(h);
                }
            }
            else {
                int setCount = data.getDataSetCount();
                for( int index2=0; index2< setCount; index2++) {
                    DataSet<?> set = stuff.get(i).getDataSetByIndex(index2);
                    if (set.isVisible() == false)
                        continue;

                    for (Highlight h : getHighlightsForSet(set, index2, lowestDistance, BaseDataSet.Mode.CLOSEST)) {
                        h.setDataIndex(i);
                        highlights.add(h);
                    }
                }
            }
        }

        return highlights;
    }


}
