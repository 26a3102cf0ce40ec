package app.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;

import app.ui.u248u4c0;
import app.ui.u254u26a;
import app.ui.u264u131;

public class BarChartFragment extends BaseFragment2 {
    private BarChart chart;
    private TextView totalView;
    ChartItem model;

    public BarChartFragment() {
        layoutRes = R.layout.fragment_barchart;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        // The progress message is shown before the chart request is sent.
        showActivityMessageWithFlag(getString(R.string.message_fetching_info), true);

        totalView = (TextView) rootView.findViewById(R.id.tv_total);

        chart = (BarChart) rootView.findViewById(R.id.chart);

        onStop2();

    }



    private void onStop2() {
        CommunicationManager.getInstance().requestChartData(this);
    }

    /**
     * Chart data arrives through this callback with request type 190. Every other request type is
     * ignored.
     */
    @Override
    protected void handleError(String data, int requestType) throws Exception {
        if (requestType == 190) {
            model = new ChartItem(data);
            renderChart();
        }
    }

    private void renderChart() {
        totalView.setText(model.getTotal());

        //Setup X axis labels
        PopupLayoutConfig xConfig = chart.ˑ();
        xConfig.ˏ(PopupLayoutConfig.Placement.BOTTOM);
        xConfig.ʽ(-90.0F);
        xConfig.ˊ(false);
        xConfig.ʻ(true);

        // Bar i is placed at x = i, so label i lines up with item i.
        String[] labels = new String[model.getItems().size()];

        for (int i = 0; i < model.getItems().size(); i++) {
            labels[i] = (model.getItems().get(i)).getLabel();
        }
        xConfig.ˋ(new ArrayLabelFormatter(labels));
        xConfig.ˏ(labels.length);
        xConfig.ˎ(false);

        // Setting the minimum visible range to the label count keeps every bar on screen at once.
        chart.setVisibleXRangeMinimum(labels.length);
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        ArrayList<Integer> snapPoints = new ArrayList<>();

        for (int i = 0; i < model.getItems().size(); i++) {
            // Values are parsed as int, so a non-integer value such as "12.5" throws
            // NumberFormatException.
            yVals1.add(new BarEntry(i, Integer.parseInt(model.getItems().get(i).getValue())));
            snapPoints.add(Integer.parseInt(model.getItems().get(i).getValue()));
        }

        //Setup Y axis
        u264u131 yConfig = chart.ʽॱ();
        yConfig.ˏ(6, true);
        // The axis top comes from the model's max value, which is also parsed as an int.
        yConfig.ˋ(Integer.parseInt(model.getMaxValue()));
        yConfig.ॱ(0f);
        yConfig.ˋ(false);
        yConfig.ˎ(true);
        yConfig.ˏ(true);
       yConfig.ˎ(1.0F);

        chart.ॱʼ().ʻ(false);
        chart.ʿ().ˊ(false);
        chart.ʿ().ॱ(false);

        chart.ˑ().ˋ(false);
        chart.setScaleYEnabled(false);

        u248u4c0 d = new u248u4c0();
        d.ˎ("");
        chart.setDescription(d);
        chart.setClickable(false);
        chart.ʿ().ʻ(false);



        // If the chart already holds a data set, its entries are replaced and change notifications
        // are sent. Otherwise a new grey data set is built.
        if (chart.ᐝˊ() != null &&
                chart.ᐝˊ().ˎ() > 0) {
            u254u26a set1;
            set1 = (u254u26a) chart.ᐝˊ().ॱ(0);
            set1.ˋ(yVals1);
            chart.ᐝˊ().ˋ();
            chart.ʽ();

        } else {
            u254u26a set1;

            set1 = new u254u26a(yVals1, "");
            set1.ˎ(getResources().getColor(R.color.grey6));

            set1.ˋ(false);
            ArrayList<BarEntry2> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarChartDataSet data = new BarChartDataSet(dataSets);

            chart.setData(data);
            chart.ᐝˊ().ˏ(false);
            chart.setScaleEnabled(false);
        }
        chart.invalidate();

    }

}
