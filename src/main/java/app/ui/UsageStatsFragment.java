/*
 * Shows Wi-Fi usage for the past 30 days: today's figure with a daily chart, and rows of per-app
 * usage percentages. Each onResume tracks the screen and asks the NetPerformData singleton for
 * both data sets through callbacks. When data arrives, the show methods rebuild their part of the
 * view and return early if the view is already gone. The chart's two date labels are derived from
 * the first data point.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.achartengine.GraphicalView;

public class UsageStatsFragment extends BaseFragment {

    private AsyncTask loadTask;
    private NetPerformData statsHelper;
    /**
     * Pattern "###" prints whole numbers only, e.g. 42.6 is shown as "43".
     */
    private DecimalFormat percentFormat = new DecimalFormat("###");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.fragment_usage_stats, container, false);
        // Obtained here, before onResume's loadAll uses it.
        statsHelper = NetPerformData.getInstance();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(65);
        // Runs on every resume, so both data sets are fetched again each time the fragment returns
        // to the foreground.
        loadAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
        }
    }

    private void loadAll() {
        loadUsageTotals();
        loadAppUsage();
    }

    private void loadUsageTotals() {
        statsHelper.requestDataUsageWifiPast30Days(new DataCallback() {
            @Override
            public void onDataReady(TreeMap<Long, Long> totals) {
                // Get today daily usage
                Long todayUsage = NetPerformData.getInstance().getDataUsageWifiToday();

                // Get last 30days usage
                long[][] usageData = MobileDataUsageFragment.toPairArray(totals);
                // The today figure may be null; showTotalUsage substitutes 0.
                showTotalUsage(todayUsage, usageData);
            }
        });
    }

    private void loadAppUsage() {
        statsHelper.requestTopTenAppsWifiPast30Days(new SpeedTestResultCallback() {
            @Override
            public void onDataReady(NetPerformData.UsageError errorCode) {
                // Missing usage-stats permission is not handled here
                if (errorCode == NetPerformData.UsageError.MISSING_USAGE_STATS_PERMISSIONS_SYSTEM_SETTINGS) {

                }
            }

            @Override
            public void onValuesReady(LinkedHashMap<String, Double> values) {
                showAppUsage(values);
            }
        });
    }

    @SuppressLint("ResourceType")
    private void showAppUsage(LinkedHashMap<String, Double> values) {
        // The layout is cleared first, so each call shows one set of rows.
        if (values == null || getView() == null) {
            return;
        }
        RelativeLayout layout = getView().findViewById(R.id.stats_apps);
        layout.removeAllViews();
        // Numbers the rows from 1 and becomes each row's view id, so a BELOW rule can point to the
        // previous row at id minus 1; it advances for every entry except the skipped others entry,
        // before the value check.
        int last = 0;
        for (Map.Entry<String, Double> usage: values.entrySet()) {
            String name = usage.getKey();
            double value = usage.getValue();

            // The entry named by the others string resource gets no row.
            if (name.equals(getString(R.string.others))) {
                continue;
            }

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_stats_app_usage, layout, false);
            ((TextView)view.findViewById(R.id.app_name)).setText(name);
            ((TextView)view.findViewById(R.id.app_usage_percent)).setText(percentFormat.format(value) + "%");
            ((ProgressBar)view.findViewById(R.id.app_usage_bar)).setProgress((int)Math.round(value));
            view.setId(++last);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );

            // Entries at or below 1 percent are not added; the row with id 1 gets no BELOW rule
            // and sits at the top, and e.g. the row with id 2 is placed below id 1.
            if (value > 1 && last > 1) {
                params.addRule(RelativeLayout.BELOW, view.getId()-1);
                layout.addView(view, params);
            } else if (value > 1) {
                layout.addView(view, params);
            }
        }
    }

    private void showTotalUsage(Long totalUsage, long[][] usageData) {
        // Formatted before the view check, with null treated as 0.
        String usageText = AppUtils2.formatDuration(totalUsage != null ? totalUsage : 0);

        if (getView() == null) {
            return;
        }
        TextView usageLabel = getView().findViewById(R.id.wifi_usage);
        usageLabel.setText(getString(R.string.today_usage) + " " + usageText);

        GraphicalView usageView = (new ChartBuilder(getActivity(), 1)).createChartView(
                usageData,
                getResources().getColor(R.color.NetworkMonitor_GRAPH_MOBILE)
        );

        RelativeLayout layout = getView().findViewById(R.id.stats_chart);
        ViewGroup chartLayout = layout.findViewById(R.id.view_chart_chart);
        // The new chart replaces whatever the container held, so repeated resumes show one chart.
        chartLayout.removeAllViews();
        chartLayout.addView(usageView);

        showDateRange(R.id.view_chart_left_date, R.id.view_chart_right_date, usageData);
    }

    private void showDateRange(int viewLeftDateId, int viewRightDateId, long[][]data) {
        // Pad the 30-day range by half a day on each side
        long leftDate = data[0][0] - 1000L*60*60*12;
        long rightDate = data[0][0] + 1000L*60*60*24*30 + 1000L*60*60*12;
        Date leftDateObj = new Date(leftDate);
        Date rightDateObj = new Date(rightDate);

        // Formats the month abbreviation and day, with a trailing space, in the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d ", Locale.getDefault());

        if (getView() != null) {
            ((TextView) getView().findViewById(viewLeftDateId)).setText(dateFormat.format(leftDateObj));
            ((TextView) getView().findViewById(viewRightDateId)).setText(dateFormat.format(rightDateObj));
        }
    }
}
