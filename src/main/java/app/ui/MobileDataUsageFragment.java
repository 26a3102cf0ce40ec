/*
 * Builds a mobile usage screen with two coverage progress bars, a 30-day chart of outgoing call
 * duration with today's total, a 30-day chart of mobile data with a usage label, and a list of
 * apps ranked by share. Each resume calls setupView, which starts NetPerformContext with this
 * fragment as its state listener, fills both bars at once and then asks the NetPerformData
 * singleton for chart and app data. That data arrives through callbacks that rebuild the chart
 * views and the app list. setupView reads usageManager, which is assigned only in onBundleReady;
 * any exception thrown there is logged and the remaining steps are skipped.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.achartengine.GraphicalView;

public class MobileDataUsageFragment extends BaseFragment implements StateListener {
    private NetPerformData usageManager;
    /**
     * One decimal place for coverage text, so 42.37 shows as "42.4". integerFormat drops the
     * fraction for app shares.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("##0.0");
    private DecimalFormat integerFormat = new DecimalFormat("###");

    public MobileDataUsageFragment() {
        this.layoutRes = R.layout.mobile_data_usage_fragment;
    }

    /**
     * Turns the map into an n×2 array of [key, value] rows in ascending key order, because a
     * TreeMap's keySet and values iterate in the same sorted order. For example, {100→5, 200→7}
     * becomes [[100,5],[200,7]]. A null or empty map returns null, and the show methods take that
     * to mean there is no chart to draw.
     */
    public static long[][] toPairArray(TreeMap<Long, Long> data) {
        if (data == null || data.size() <= 0) return null;
        long[][] pairs = new long[data.size()][2];
        Object[] x = data.keySet().toArray();
        Object[] y = data.values().toArray();
        for (int i = 0; i < pairs.length; i++) {
            pairs[i][0] = (Long) x[i];
            pairs[i][1] = (Long) y[i];
        }
        return pairs;
    }

    @Override
    public void onBundleReady(Bundle state) {
        usageManager = NetPerformData.getInstance();
        Calendar c = Calendar.getInstance();
        // The single calendar argument is reused three times: two-digit day, abbreviated month
        // name in the default locale, and four-digit year.
        String day_month_year = String.format(Locale.getDefault(), "%1$td %1$tb, %1$tY", c);
        // Update last updated date
        TextView my_data_last_updated = rootView.findViewById(R.id.my_data_last_updated);
        my_data_last_updated.setText(getString(R.string.my_data_last_updated) + "  " + day_month_year);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(64);
        // Runs on every resume, so returning to the screen refreshes every bar, chart and list.
        setupView();
    }

    private void setupView() {
        try {
            // Only the start call matters here; the two log lines just record readiness and
            // activity, and every StateListener callback below is empty.
            NetPerformContext.start(this);
            Logger.debug("startService", "" + NetPerformContext.isReady());
            Logger.debug("isCoreActive", "" + NetPerformContext.isActive());
            // The bars are filled synchronously before the three asynchronous requests, so a bar
            // failure stops all later loading.
            updateLimitPercent();
            updateUsagePercent();
            loadDailyUsage();
            loadMonthlyUsage();
            loadAppUsage();
        } catch (Exception e) {
            Logger.error("MobileDataUsageFragment", "setupView", e);
        }
    }

    /**
     * The bar gets the percent times ten, so 37.5% becomes progress 375 and the bar moves in
     * tenth-of-a-percent steps. Null coverage leaves the value at 0, which shows as an empty bar
     * and "0.0%".
     */
    private void updateUsagePercent() {
        ProgressBar usage_limit_progressbar = rootView.findViewById(R.id.usage_limit_progressbar) ;
        usage_limit_progressbar.setVisibility(View.VISIBLE);
        usage_limit_progressbar.setProgress(0);
        TextView usage_limit_days_percent = rootView.findViewById(R.id.usage_limit_days_percent);
        Double usagePercent = new Double(0);
        if (usageManager.getDataCoverage() != null) {
            usagePercent = usageManager.getDataCoverage();
        }
        if (usagePercent != null) {
            usage_limit_progressbar.setProgress((int) Math.round(usagePercent * 10));
            // Compares the Double's string form, so only a value of exactly 100 (which prints
            // "100.0") switches to the red drawable; 99.99 keeps the normal one.
            if (usagePercent.toString().equals("100.0")) {
                Drawable drawable = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.mydata_progress_red, null);
                usage_limit_progressbar.setProgressDrawable(drawable);
            } else {
                Drawable drawable = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.mydata_progress_ncell, null);
                usage_limit_progressbar.setProgressDrawable(drawable);
            }
            usage_limit_days_percent.setText(decimalFormat.format(usagePercent) + "%");
        } else {
            usage_limit_progressbar.setProgress(0);
            usage_limit_days_percent.setText("0 %");
        }
    }

    /**
     * Mirrors updateUsagePercent, but uses network coverage and the second bar and text views,
     * whose ids end in 1.
     */
    private void updateLimitPercent() {
        ProgressBar usage_limit_progressbar = rootView.findViewById(R.id.usage_limit_progressbar1) ;
        usage_limit_progressbar.setVisibility(View.VISIBLE);
        usage_limit_progressbar.setProgress(0);
        TextView usage_limit_days_percent = rootView.findViewById(R.id.usage_limit_days_percent1);
        Double usagePercent = new Double(0);
        if (usageManager.getNetworkCoverage() != null) {
            usagePercent = usageManager.getNetworkCoverage();
        }
        if (usagePercent != null) {
            usage_limit_progressbar.setProgress((int) Math.round(usagePercent * 10));
            if (usagePercent.toString().equals("100.0")) {
                Drawable drawable = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.mydata_progress_red, null);
                usage_limit_progressbar.setProgressDrawable(drawable);
            } else {
                Drawable drawable = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.mydata_progress_ncell, null);
                usage_limit_progressbar.setProgressDrawable(drawable);
            }
            usage_limit_days_percent.setText(decimalFormat.format(usagePercent) + "%");
        } else {
            usage_limit_progressbar.setProgress(0);
            usage_limit_days_percent.setText("---");
        }
    }

    private void loadDailyUsage() {
        usageManager.requestCallDurationOutgoingPast30Days(new DataCallback() {
            @Override
            public void onDataReady(TreeMap<Long, Long> data) {
                // Today's outgoing duration is read from the singleton when the callback fires,
                // not when the request was made.
                Integer today = NetPerformData.getInstance().getCallDurationOutgoingToday();
                try {
                    // Exceptions are swallowed, so a failed chart leaves whatever the container
                    // already held.
                    showDailyChart(today, toPairArray(data));
                } catch (Exception e) {
                    // chart loading failed - ignore
                }
            }
        });
    }

    private void showDailyChart(Integer dailyUsage, long[][] data) {
        // With no data nothing changes, not even the today label; the monthly method below updates
        // its label regardless.
        if (data != null) {
            String dailyUsageLabel = AppUtils2.formatDuration(dailyUsage);
            TextView my_data_usage_subject = rootView.findViewById(R.id.my_data_usage_subject);
            my_data_usage_subject.setText(getString(R.string.call_outgoing_today) + " " + dailyUsageLabel);
            GraphicalView dailyChart = new ChartBuilder(getActivity(), 0).createChartView(data, androidx.core.content.ContextCompat.getColor(getContext(), R.color.chart_data));
            RelativeLayout daily_chart_container = rootView.findViewById(R.id.dailyDataChartHolder);
            ViewGroup dailyChartView = daily_chart_container.findViewById(R.id.data_chart_container);
            // Clearing first stops charts from piling up, since every resume adds a new chart.
            dailyChartView.removeAllViews();
            dailyChartView.addView(dailyChart);
            setDateRange(R.id.data_usage_end_date, R.id.data_usage_start_date, data);
        }
    }

    private void setDateRange(int data_usage_end_date, int data_usage_start_date, long[][] data) {
        if (data != null) {
            // Both ends are derived only from the first row's key. Half a day is 43,200,000 ms,
            // which fits in an int, while 30 days is 2,592,000,000 ms, which exceeds
            // Integer.MAX_VALUE, so the L forces long arithmetic there.
            long start_date = data[0][0] - 24 * 3600000 / 2;
            long end_date = data[0][0] + 30L * 24 * 3600000 + 24 * 3600000 / 2;
            Date start = new Date(start_date);
            Date end = new Date(end_date);
            // The pattern ends in a space, so labels read like "5 Mar ".
            SimpleDateFormat sdf = new SimpleDateFormat("d MMM ", Locale.getDefault());
            TextView data_usage_end_date_txt = rootView.findViewById(data_usage_end_date);
            // The earlier date goes to the view passed first and the later date to the view passed
            // second, whatever their ids are called.
            data_usage_end_date_txt.setText(sdf.format(start));
            TextView data_usage_start_date_txt = rootView.findViewById(data_usage_start_date);
            data_usage_start_date_txt.setText(sdf.format(end));
        }
    }

    private void loadMonthlyUsage() {
        usageManager.requestDataUsageMobilePast30Days(new DataCallback() {
            @Override
            public void onDataReady(TreeMap<Long, Long> data) {
                Long today = NetPerformData.getInstance().getDataUsageMobileToday();
                try {
                    showMonthlyChart(today, toPairArray(data));
                } catch (Exception e) {
                    // chart loading failed - ignore
                }
            }
        });
    }

    private void showMonthlyChart(Long monthlyUsage, long[][] data) {
        // A null usage is shown as 0 bytes rather than failing. The label is set even when there
        // is no chart data.
        String monthlyUsageLabel = AppUtils2.formatDataSize(monthlyUsage != null ? monthlyUsage : 0L);
        TextView my_data_month_usage_subject = rootView.findViewById(R.id.my_data_month_usage_subject);
        my_data_month_usage_subject.setText(getString(R.string.call_last_30_days) + " " + monthlyUsageLabel);
        if (data != null) {
            GraphicalView monthlyChart = new ChartBuilder(getActivity(), 1).createChartView(data, getResources().getColor(R.color.chart_data));
            RelativeLayout monthly_chart_container = rootView.findViewById(R.id.monthlyDataChartHolder);
            ViewGroup monthlyChartView = monthly_chart_container.findViewById(R.id.data_chart_container);
            monthlyChartView.removeAllViews();
            monthlyChartView.addView(monthlyChart);
            setDateRange(R.id.data_usage_end_date1, R.id.data_usage_start_date1, data);
        }
    }

    private void loadAppUsage() {
        // Only onValuesReady produces output; an error callback leaves the list as it was.
        usageManager.requestTopTenAppsMobilePast30Days(new SpeedTestResultCallback() {
            @Override
            public void onDataReady(NetPerformData.UsageError error) {
                if (error == NetPerformData.UsageError.MISSING_USAGE_STATS_PERMISSIONS_SYSTEM_SETTINGS) {
                }
            }
            @Override
            public void onValuesReady(LinkedHashMap<String, Double> data) {
                showAppUsageList(data);
            }
        });
    }

    /**
     * The suppression covers setId being given plain counter values instead of resource ids.
     */
    @SuppressLint("ResourceType")
    private void showAppUsageList(LinkedHashMap<String, Double> data) {
        // The callback can arrive after the fragment's view is gone; returning here avoids
        // touching a detached layout.
        if (data == null || getView() == null) return;
        RelativeLayout relativeLayout = rootView.findViewById(R.id.linearlayout_apps);
        // The list is rebuilt from scratch each time, so entries keep the map's insertion order.
        relativeLayout.removeAllViews();
        int i = 0;
        for (Map.Entry<String, Double> entry : data.entrySet()) {
            String app = entry.getKey();
            Double size = entry.getValue();
            double dataPercent = Double.valueOf(size.doubleValue()).doubleValue();
            // The system update entry is skipped before its view is inflated and before i is
            // incremented.
            if (app.equals(getString(R.string.system_update_app))) continue;
            View child = LayoutInflater.from(getActivity()).inflate(R.layout.app_usage_entry, relativeLayout, false);
            TextView child_name = child.findViewById(R.id.app_name);
            child_name.setText(app);
            TextView child_percent = child.findViewById(R.id.app_percentage);
            child_percent.setText(integerFormat.format(dataPercent) + "%");
            ProgressBar child_data = child.findViewById(R.id.app_usage_progressbar);
            // The bar gets the rounded share, so 12.6 gives progress 13, while the text reads
            // "13%".
            child_data.setProgress((int) Math.round(dataPercent));
            // Ids run 1, 2, 3… across every entry that passes the system update filter. The
            // RelativeLayout.BELOW rule uses them to stack each child under the id one lower.
            child.setId(++i);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Entries at or below 1% are inflated but never added, so they don't appear. The first
            // entry (i == 1) has no BELOW rule and sits at the top.
            if (dataPercent > 1 && i > 1) {
                layoutParams.addRule(RelativeLayout.BELOW, child.getId() - 1);
                relativeLayout.addView(child, layoutParams);
            } else if (dataPercent > 1) {
                relativeLayout.addView(child, layoutParams);
            }
        }
    }

    /**
     * All six StateListener callbacks are empty; the fragment registers as a listener only so that
     * NetPerformContext.start can run.
     */
    @Override
    public void onStopped(StopReason reason) {}

    @Override
    public void onActive() {}

    @Override
    public void onHeartbeat() {}

    @Override
    public void onDataSent() {}

    @Override
    public void onSyncComplete() {}

    @Override
    public void onError() {}
}
