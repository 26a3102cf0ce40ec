/*
 * Builds one TrafficSummary per interval in SdkMonitor's latest traffic history, with the start
 * clamped through StatsLoader.clampToNow. Overall counters fill the mobile slot. Call-state maps
 * fill the other slots: ROAMING goes to wifi, WORK to other, HOME to background and SPENT_OUT to
 * foreground. The bluetooth slot then repeats mobile. onPreExecute calls callback.onError, and
 * onPostExecute passes the list to callback.onData on the UI thread.
 */
package app.ui;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SummaryBuildTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        return loadInBackground(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast relies on doInBackground returning the list from buildSummaries.
        deliverResult((List<TrafficSummary>) result);
    }

    public SummaryBuildTask(StatsLoader.DataCallback callback, long startTime, long endTime) {
        this.callback = callback;
        // Only the start is clamped; the end is stored as given.
        this.startTime = StatsLoader.clampToNow(startTime);
        this.endTime = endTime;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
            callback.onError();
        }
    }

    protected List<TrafficSummary> loadInBackground(Object... params) {
        return buildSummaries();
    }

    public List<TrafficSummary> buildSummaries() {
        List<TrafficSummary> result = new ArrayList<TrafficSummary>();

        // Without an engine, or later without a history, an empty list is returned.
        if (SdkMonitor.getEngine() != null) {
            // flushMeasurements runs before getLatestResult and refreshToday, so the snapshot is
            // taken after the flush.
            SdkMonitor.getInstance().flushMeasurements();

            TrafficHistory histograms = SdkMonitor.getInstance().getLatestResult();

            if (histograms != null) {
                histograms.refreshToday();

                // Iterating this TreeMap yields summaries in ascending order of start time.
                TreeMap<Long, TrafficCounters> overallMap = histograms.getSnapshotBetween(startTime, endTime);

                TrafficCounters overall;
                final CallStates serviceState = SdkMonitor.getInstance().getServiceState();
                TreeMap<Long, TrafficCounters> roamMap = null;
                TreeMap<Long, TrafficCounters> workMap = null;
                TreeMap<Long, TrafficCounters> homeMap = null;
                TreeMap<Long, TrafficCounters> spentOutMap = null;
                TrafficSummary summary;

                // With no service state, only the mobile and bluetooth slots get values.
                if (serviceState != null) {
                    roamMap = serviceState.getStatesBetween(CallStates.CallState.ROAMING, startTime, endTime);
                    workMap = serviceState.getStatesBetween(CallStates.CallState.WORK, startTime, endTime);
                    homeMap = serviceState.getStatesBetween(CallStates.CallState.HOME, startTime, endTime);
                    spentOutMap = serviceState.getStatesBetween(CallStates.CallState.SPENT_OUT, startTime, endTime);
                }

                // One summary per overall snapshot key; state maps are looked up by that same
                // start time, so a key missing from a state map passes null to copyFrom, which leaves that slot at zero.
                for (Map.Entry<Long, TrafficCounters> entry : overallMap.entrySet()) {
                    // The summary's start time is the snapshot key, and that key is used for the
                    // state-map lookups below.
                    summary = new TrafficSummary(entry.getKey(), 0);
                    overall = entry.getValue();

                    summary.getMobile().copyFrom(overall);

                    if (roamMap != null) {
                        summary.getWifi().copyFrom(roamMap.get(summary.getStartTime()));
                    }

                    if (workMap != null) {
                        summary.getOther().copyFrom(workMap.get(summary.getStartTime()));
                    }

                    if (homeMap != null) {
                        summary.getBackground().copyFrom(homeMap.get(summary.getStartTime()));
                    }

                    if (spentOutMap != null) {
                        summary.getForeground().copyFrom(spentOutMap.get(summary.getStartTime()));
                    }

                    // Bluetooth is copied from the mobile slot after that slot is filled, so it
                    // repeats the overall counters for the interval.
                    summary.getBluetooth().copyFrom(summary.getMobile());

                    summary.getWifi().copyFrom(summary.getWifi());

                    result.add(summary);
                }
            }
        }

        return result;
    }

    protected void deliverResult(List<TrafficSummary> data) {
        // The superclass hook runs before the callback gets the list.
        super.onPostExecute(data);

        if (callback != null) {
            callback.onData(data);
        }
    }

    StatsLoader.DataCallback callback;

    long startTime;

    long endTime;
}
