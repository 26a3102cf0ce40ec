/*
 * Chart data limited to one series, the first element of dataSets. Any index other than 0 gives
 * null, highlights map to an entry by truncating their x to an int index, and getYValueSum adds
 * getValue of every entry in that series.
 */
package app.ui;

import com.github.mikephil.charting.data.Entry;

public class SingleSeriesData extends BaseChartData<DataSetSeries> {

    @Override
    public ChartDataSet getDataSet(int index) {
        return getSet(index);
    }

    public DataSetSeries getPrimarySet(){
        return dataSets.get(0);
    }

    public DataSetSeries getSet(int index){
        if(index != 0){
            return null;
        }
        return getPrimarySet();
    }

    @Override
    public Entry getEntryForHighlight(Highlight highlight) {
        return getPrimarySet().getEntryForIndex((int) highlight.getX());
    }

    public float getYValueSum(){
        float result = 0.0F;
        for(int i = 0; i < getPrimarySet().getEntryCount(); ++i) {
            result += getPrimarySet().getEntryForIndex(i).getValue();
        }
        return result;
    }
}
