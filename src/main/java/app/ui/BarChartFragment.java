/*
 * Draws a bar chart of vote counts, one bar per response, from data fetched once the fragment's
 * bundle is ready. onBundleReady shows a progress message, finds the total label and the chart,
 * then starts a request with this fragment as the receiver. handleSuccess turns a type-190 reply
 * into a ChartItem held in model, and renderChart sets up the axes and data from it. If the chart
 * already holds a data set, renderChart updates it in place; otherwise it builds a new one.
 */
package app.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;


public class BarChartFragment extends BaseFragment {
    private BarChart chart;
    private TextView totalView;
    /**
     * Parsed reply of the latest type-190 request; renderChart reads only this field and does not
     * check it for null.
     */
    ChartItem model;

    public BarChartFragment() {
        layoutRes = R.layout.fragment_barchart;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        showActivityMessageWithFlag(getString(R.string.message_fetching_info), true);

        totalView = (TextView) rootView.findViewById(R.id.tv_total);

        chart = (BarChart) rootView.findViewById(R.id.chart);

        requestChartData();

    }



    private void requestChartData() {
        // The fragment passes itself as the receiver, so the reply comes back through
        // handleSuccess.
        RequestManager.getInstance().requestTrendingOffers(this);
    }

    @Override
    protected void handleSuccess(String data, int requestType) throws Exception {
        // Other request types are ignored here, so model changes only for type 190.
        if (requestType == 190) {
            model = new ChartItem(data);
            renderChart();
        }
    }

    private void renderChart() {
        totalView.setText(model.getTotalVotes());

        //Setup X axis labels
        PopupLayoutConfig xConfig = chart.getXAxis();
        xConfig.setPlacement(PopupLayoutConfig.Placement.BOTTOM);
        xConfig.setRotationAngle(-90.0F);
        xConfig.setDrawGridLines(false);
        xConfig.setVisible(true);

        // One label per response, in response order, so label i names the bar placed at x = i
        // below; with 3 responses, labels[0..2] match BarEntry x values 0, 1 and 2.
        String[] labels = new String[model.getResponses().size()];

        for (int i = 0; i < model.getResponses().size(); i++) {
            labels[i] = (model.getResponses().get(i)).getMentorName();
        }
        xConfig.setValueFormatter(new ArrayLabelFormatter(labels));
        // Asking for as many labels as bars gives every bar its own name instead of letting the
        // axis pick fewer.
        xConfig.setLabelCount(labels.length);
        xConfig.setGranularityEnabled(false);

        // A minimum visible range equal to the bar count keeps every bar on screen at once.
        chart.setVisibleXRangeMinimum(labels.length);
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        ArrayList<Integer> snapPoints = new ArrayList<>();

        for (int i = 0; i < model.getResponses().size(); i++) {
            // Vote counts arrive as strings; a value that is not an integer makes parseInt throw
            // NumberFormatException out of handleSuccess.
            yVals1.add(new BarEntry(i, Integer.parseInt(model.getResponses().get(i).getNumberOfVotes())));
            snapPoints.add(Integer.parseInt(model.getResponses().get(i).getNumberOfVotes()));
        }

        //Setup Y axis
        YAxis yConfig = chart.getAxisLeft();
        yConfig.setLabelCountForced(6, true);
        // The top of the axis comes from the model's round-of value rather than from the largest
        // bar, so bar heights are relative to that figure.
        yConfig.setAxisMaximum(Integer.parseInt(model.getRoundOfValue()));
        yConfig.setAxisMinimum(0f);
        yConfig.setEnabled(false);
        yConfig.setGranularityEnabled(true);
        yConfig.setDrawLabels(true);
       yConfig.setGranularity(1.0F);

        chart.getLegend().setVisible(false);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getAxisRight().setDrawLabels(false);

        chart.getXAxis().setEnabled(false);
        chart.setScaleYEnabled(false);

        Description d = new Description();
        d.setDescription("");
        chart.setDescription(d);
        chart.setClickable(false);
        chart.getAxisRight().setVisible(false);



        // A chart that already has data keeps its first data set: only its values are swapped.
        // Both the data object and the chart must be notified so bounds are recalculated before
        // redrawing.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            BarDataSet set1;
            set1 = (BarDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(yVals1);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();

        } else {
            BarDataSet set1;

            // First render: a single grey set with no value text, and with highlighting and zoom
            // turned off.
            set1 = new BarDataSet(yVals1, "");
            set1.setColor(getResources().getColor(R.color.grey6));

            set1.setDrawValues(false);
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarChartDataSet data = new BarChartDataSet(dataSets);

            chart.setData(data);
            chart.getData().setHighlightEnabled(false);
            chart.setScaleEnabled(false);
        }
        // Forces a redraw so both the update path and the new-data path appear on screen.
        chart.invalidate();

    }

}
