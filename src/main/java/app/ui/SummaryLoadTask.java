/*
 * Variant of RecordLoadTask whose background load reads usage summaries from a UsageDataProvider
 * instead of running a RecordCollector. It then appends one uid 1 entry that sums every summary.
 * The start is clamped through StatsLoader.clampToNow, and the parent still handles onStart and
 * onResult.
 */
package app.ui;

import java.util.List;

public class SummaryLoadTask extends RecordLoadTask {
    private UsageDataProvider store;

    @Override
    protected Object doInBackground(Object[] params) {
        return loadRecords(params);
    }

    public SummaryLoadTask(UsageDataProvider store, StatsLoader.ResultListener callback, long startTime, long endTime) {
        this.store = store;
        this.callback = callback;
        this.startTime = StatsLoader.clampToNow(startTime);
        this.endTime = endTime;
    }

    @Override
    protected List<UsageTotals> loadRecords(Object... params) {
        // The provider's list is extended in place, so it must be a mutable list.
        List<UsageTotals> list = store.getUsageSummaries(startTime, endTime);

        appendTotal(list);

        return list;
    }

    private void appendTotal(List<UsageTotals> list) {
        // Example: summaries with mobileRx 100 and 50 give a total entry with mobileRx 150; an
        // empty list gets a single all-zero entry.
        UsageTotals totals = new UsageTotals(1, false, false);

        for (UsageTotals item : list) {
            totals.addMobileRx(item.getMobileRx());
            totals.addMobileTx(item.getMobileTx());
            totals.addWifiRx(item.getWifiRx());
            totals.addWifiTx(item.getWifiTx());
        }

        list.add(totals);
    }
}
