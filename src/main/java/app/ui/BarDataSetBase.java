package app.ui;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/** Chart data of the x/y charts (bar, candle, scatter): data sets placed on an x and a y axis. */
public class BarDataSetBase<T extends ChartDataSet<? extends Entry>> extends BaseChartData<T> {

    public BarDataSetBase() {
        super();
    }

    /**
     * The list is kept as is, and the super constructor computes its bounds at once.
     */
    public BarDataSetBase(List<T> dataSets) {
        super(dataSets);
    }
}
